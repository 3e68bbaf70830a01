/*
 * Routes MQHelper message codes on its looper to the IBase instance, to web view and dialog
 * helpers, and to tasks run on the activity's GL thread. The libName constructor adds a small text
 * overlay, can start a memory poll and registers with EventBus. Each MSG_MEMORYCHECK posts an
 * Integer event and reposts itself after 1000 ms. EventBus delivers the event to onEventAsync,
 * which checks for low memory and can format a stats line shown through SetTextTask. setCacheData
 * stores one message to replay on MSG_FOREGROUND, and MSG_LOGIN keeps retrying until
 * setSdkInited(true).
 */
package com.garririx.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.File;

public class MQHandler extends Handler {
	private WebView webView = null;
	private FrameLayout webContainer = null;
	/**
	 * 0 means nothing is cached. setCacheData sets it, and MSG_FOREGROUND clears it before
	 * resending.
	 */
	private int cacheType = 0;
	private String cacheMethod = null;
	private String cacheValue = null;
	MQActivity activity;
	TextView memoryView = null;
	/**
	 * Put at the start of the debug stats line and replaced by a non-null MSG_BATTERYCHANGED obj.
	 */
	private String memoryPrefix = "";
	/**
	 * Highest value seen from getMemoryUsedEx, multiplied by 1024 when formatted.
	 */
	private int peakMemory = 0;
	private boolean memoryDebug = false;
	int releaseCount = 0;
	private boolean sdkInited = false;
	/**
	 * Counts delayed login attempts while the SDK is not yet initialised.
	 */
	private int loginRetries = 1;
	
	/**
	 * Builds no overlay, memory poll or EventBus registration, and activity stays null.
	 */
	public MQHandler(Looper looper) {
		super(looper);
	}
	
	public MQHandler(String libName) {
		
		// Needs IBase to hold the activity already, because the overlay is added to it here.
		MQUtils mq = IBase.getInstance().getMQUtils();
		
		activity = IBase.getInstance().getMQActivity();
		memoryView = new TextView(activity);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		memoryView.setTextSize(10f);
		memoryView.setText("       ");
		memoryView.setTextColor(Color.rgb(0, 0xff, 0));
		memoryView.setLongClickable(true);
		memoryView.setOnLongClickListener(new LongClickListener(this, mq));
		activity.addContentView(memoryView, fl);
		
		String memCheck = MQUtils.getConfig(activity, "MemoryCheck", "1");
		// compareTo of 0 means equal, and the default is "1", so the poll runs unless the config
		// sets another value.
		if (memCheck.compareTo("1") == 0) {
			// Starts the memory poll. MSG_MEMORYCHECK reposts itself every 1000 ms.
			this.sendEmptyMessage(MQHelper.MSG_MEMORYCHECK);
		}
		
		// Turns on the stats line in onEventAsync and shows the device id.
		if (MQHelper.statusInfo.compareTo("1") == 0) {
			memoryDebug = true;
			mq.showMessage("uuid: " + mq.getDeviceIMEI());
		}
		
		// The check prevents registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		MQUtils mq = IBase.getInstance().getMQUtils();
		switch (msg.what) {
		
		case MQHelper.MSG_ONENTER:
			MQUtils.dumpI("onEnter: " + msg.obj);
			IBase.getInstance().MQEnter((String) msg.obj);
			break;
		case MQHelper.MSG_ONEXIT:
			IBase.getInstance().MQExit();
			break;
		case MQHelper.MSG_CPINFO:
			IBase.getInstance().MQCpInfo((String) msg.obj);
			break;
		case MQHelper.MSG_CHECKUPDATE:
			IBase.getInstance().MQCheckUpdate();
			break;
		case MQHelper.MSG_SDKMODULEOPT:
			MQUtils.dumpI("sdk module: " + msg.obj);
			IBase.getInstance().MQSdkModuleOpt((String) msg.obj);
			break;
		case MQHelper.MSG_LOGIN:
			// While not initialised, MSG_LOGIN reposts itself after 1000 ms. Starting at 1, five
			// delays raise the counter to 6, so the sixth message gives up and resets it to 0. A
			// later attempt then gets six delays.
			if (sdkInited) {
				IBase.getInstance().MQLogin();
			} else {
				if (loginRetries > 5) {
					MQUtils.dumpD("login, need manu");
					loginRetries = 0;
					break;
				}
				loginRetries++;
				MQUtils.dumpD("login, but no inited, delay");
				this.sendEmptyMessageDelayed(MQHelper.MSG_LOGIN, 1000);
			}
			
			break;
		case MQHelper.MSG_LOGOUT:
			IBase.getInstance().MQLogout();
			break;
		case MQHelper.MSG_DESTROY:
			// Falls back to mq.destroy(false) when MQDestroy returns false.
			if (!IBase.getInstance().MQDestroy())
				mq.destroy(false);
			break;
		case MQHelper.MSG_RECHARGEBEGIN:
			IBase.getInstance().MQRechargeBegin();
			break;
		case MQHelper.MSG_RECHARGE:
			RechargeInfo ri = RechargeInfo.parse((String) msg.obj);
			IBase.getInstance().MQRecharge(ri);
			break;
		case MQHelper.MSG_RECHARGEEND:
			IBase.getInstance().MQRechargeEnd();
			break;
		case MQHelper.MSG_OPENURL:
			handlerOpenUrl((String) msg.obj);
			break;
		case MQHelper.MSG_OPENWEBVIEW:
			// Reads the bundle keys x, y, width, height and url set by the sender.
			Bundle data = msg.getData();
			this.openWebView(data.getInt("x"), data.getInt("y"),
					data.getInt("width"), data.getInt("height"),
					data.getString("url"));
			break;
		case MQHelper.MSG_BACKGROUND:
			IBase.getInstance().background();
			break;
		case MQHelper.MSG_FOREGROUND:
			
			// Replays the cached message once. cacheType is cleared before sendMessage, and the
			// replay is queued, so foreground() runs before it is handled.
			if (cacheType != 0) {
				MQUtils.dumpD("message:" + cacheType + " method:" + cacheMethod
						+ " value:" + cacheValue);
				Bundle values = new Bundle();
				// Only MSG_CALLBACK_INVOKE carries the method and value in its data bundle. Other codes get
				// the value as obj, defaulting to "".
				if (cacheType == MQHelper.MSG_CALLBACK_INVOKE) {
					values.putString("method", cacheMethod);
					values.putString("value", cacheValue);
				}
				Message m = new Message();
				m.what = cacheType;
				m.setData(values);
				m.obj = (cacheValue == null) ? "" : cacheValue;
				cacheType = 0;
				this.sendMessage(m);
			}
			IBase.getInstance().foreground();
			break;
		case MQHelper.MSG_SHARE:
			IBase.getInstance().MQShare((String) msg.obj);
			break;
		case MQHelper.MSG_SCALING:
			mq.handerScaling((String) msg.obj);
			break;
		case MQHelper.MSG_REBOOT:
			// Starts MQRebootService with the package name before NativeDestroy is called.
			Intent intent = new Intent(activity, MQRebootService.class);
			intent.putExtra("name", activity.getPackageName());
			activity.startService(intent);
			MQHelper.NativeDestroy();
			break;
		case MQHelper.MSG_CLOSEWEBVIEW:
			this.closeWebView(msg.arg1);
			break;
		case MQHelper.MSG_SENDERROR:
			showErrorDialog((String) msg.obj);
			break;
		case MQHelper.MSG_MEMORYCHECK:
			// EventBus calls onEventAsync on a background thread, which keeps memory queries off
			// this looper.
			EventBus.getDefault().post(0);
			this.sendEmptyMessageDelayed(MQHelper.MSG_MEMORYCHECK, 1000);
			break;
		case MQHelper.MSG_HIDESYSTEMUI:
			MQUtils.hideSystemUI(IBase.getInstance().getMQActivity());
			break;
		case MQHelper.MSG_STEPINFO:
			MQUtils.postStepInfo(msg.arg1, msg.arg2, (String) msg.obj);
			break;
		case MQHelper.MSG_INVOKE:
			Bundle d = msg.getData();
			IBase.getInstance().MQInvoke(d.getString("method"),
					d.getString("value"));
			break;
		
		// The callback cases hand the result to tasks run on the GL thread.
		case MQHelper.MSG_CALLBACK_LOGIN:
			String info = (String) msg.obj;
			activity.runOnGLThread(new LoginEndTask(this, info));
			break;
		case MQHelper.MSG_CALLBACK_LOGOUT:
			
			activity.runOnGLThread(new LogoutEndTask(this));
			break;
		case MQHelper.MSG_CALLBACK_SHARE:
			// Reuses the info variable declared in the MSG_CALLBACK_LOGIN case, because a switch
			// shares one scope.
			info = (String) msg.obj;
			activity.runOnGLThread(new ShareEndTask(this, info));
			break;
		case MQHelper.MSG_CALLBACK_RECHARGE:
			
			activity.runOnGLThread(new RechargeEndTask(this));
			break;
		case MQHelper.MSG_CALLBACK_DESTROY:
			
			activity.runOnGLThread(new DestroyTask(this));
			break;
		case MQHelper.MSG_CALLBACK_INVOKE:
			data = msg.getData();
			if (data != null) {
				activity.runOnGLThread(new InvokeEndTask(this, data));
			}
			break;
		case MQHelper.MSG_BATTERYCHANGED:
			// A null obj leaves the previous prefix in place.
			if (msg.obj != null) {
				memoryPrefix = (String) msg.obj;
			}
			break;
		default:
			MQUtils.dumpE("unhandle msg: " + msg.what);
			break;
		}
	}
	
	/**
	 * Holds one pending message; a second call before MSG_FOREGROUND overwrites the first.
	 */
	public void setCacheData(int what, String method, String value) {

		cacheType = what;
		cacheMethod = method;
		cacheValue = value;
		IBase.getInstance().getMQUtils().loadAuto(20);
	}
	
	public void setCacheData(int what, String value) {
		// Uses "" as the method.
		setCacheData(what, "", value);
	}
	
	public void closeWebView(int index) {
		// A non-null webContainer marks an open web view. Clearing it after removal lets
		// openWebView open another. Focus returns to the GL surface even when nothing was open.
		if (this.webContainer != null) {
			this.webContainer.removeView(this.webView);
			this.webView.destroy();
			((ViewGroup) this.webContainer.getParent()).removeView(this.webContainer);
			this.webContainer = null;
		}
		
		IBase.getInstance().getMQActivity().mGLSurfaceView.requestFocus();
	}
	
	public void openWebView(int x, int y, int width, int height, String htmlUrl) {
		// Allows one web view at a time: further calls return until closeWebView runs.
		if (this.webContainer != null) {
			return;
		}
		MQUtils.dumpI("url: " + htmlUrl);
		Activity ctx = IBase.getInstance().getMQActivity();
		this.webContainer = new FrameLayout(ctx);
		// Top-left gravity with margins places the view x and y pixels from the top-left corner,
		// sized width by height.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.leftMargin = x;
		fl.topMargin = y;
		
		webView = new WebView(ctx);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// loadData renders htmlUrl as HTML markup, not as an address to fetch.
		webView.loadData(htmlUrl, "text/html; charset=UTF-8", null);
		webView.requestFocus();
		webView.setWebViewClient(new LoggingWebViewClient(ctx));
		webView.setOnKeyListener(new KeyBlockListener(this));
		this.webContainer.addView(webView);
		ctx.addContentView(this.webContainer, fl);
	}
	
	private void showErrorDialog(String msg) {
		// Not cancelable, so only the single button closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("内部错误").setMessage(msg).setCancelable(false)
				.setPositiveButton("忽略", new NoopDialogListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
		// Stretches the shown dialog's window to fill the screen.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
	}
	
	public void handlerOpenUrl(String url) {
		MQUtils mq = IBase.getInstance().getMQUtils();
		String runPath = MQUtils.getExtStorage("apk");
		if (url == null) {
			mq.showMessage("url 地址错误");
			return;
		}
		// "apk:" urls are only opened in the browser when memory is low or no local apk storage exists
		if (mq.isLowMemory() || !new File(runPath).exists() || !url.startsWith("apk:", 0)) {
			// Strips the "apk:" prefix, so "apk:x" opens "x". An "apk:" url with enough memory and
			// an existing apk folder opens nothing here.
			if (url.startsWith("apk:", 0)) {
				url = url.substring(4);
			}
			MQUtils.dumpI("openUrl: " + url);
			// Catches any failure to start a viewer, such as no activity handling the intent, so
			// the url is just logged.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gates MSG_LOGIN: until this is true, logins are delayed and retried.
	 */
	public void setSdkInited(boolean ok) {
		sdkInited = ok;
	}
	
	/**
	 * Called once for each MSG_MEMORYCHECK tick. Low memory queues LowMemoryTask on the GL thread,
	 * and the stats line is built only when memoryDebug is set.
	 */
	public void onEventAsync(Integer event) {
		MQUtils mq = IBase.getInstance().getMQUtils();
		if (MQHelper.JniIsLowMemory()) {
			activity.runOnGLThread(new LowMemoryTask(this));
		}
		if (memoryDebug) {
			StringBuffer sb = new StringBuffer();
			sb.append(memoryPrefix);
			sb.append(" ");
			sb.append("总内存: ").append(mq.getMemoryTotal()).append(" ");
			sb.append("警戒值: ").append(mq.getMemoryLowValue()).append(" ");
			sb.append("剩余量: ").append(mq.getMemoryAvail()).append(" ");
			sb.append("游戏使用量: ").append(mq.getMemoryUsed()).append(" ");
			sb.append("释放次数: ").append(releaseCount).append(" ");
			int t = mq.getMemoryUsedEx();
			if (t > peakMemory) {
				peakMemory = t;
			}
			sb.append(" ");
			// formatFileSize takes bytes, so a peak of 2048 becomes 2097152 bytes, about 2 MB.
			sb.append("最大量: ").append(
					Formatter.formatFileSize(
							activity.getApplicationContext(), peakMemory * 1024));
			String mstr = sb.toString();
			// The TextView must be updated on the UI thread, and this method runs on a background
			// thread.
			activity.runOnUiThread(new SetTextTask(this, mstr));
		}
	}
}
