package com.tellelix.sdk.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tellelix.common.AppUtils;
import com.tellelix.common.MidCache;
import com.tellelix.common.ToastUtils;
import com.tellelix.config.MidConfig;
import com.tellelix.forum.IMidForumMsgCountCallback;
import com.tellelix.forum.IMidForumShareCallback;
import com.tellelix.forum.MidBaseForum;
import com.tellelix.request.IMidRequestHandler;
import com.tellelix.request.impl.MidBaseRequest;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.forum.entity.MidForumMsgCount;
import com.tellelix.sdk.request.MidRequestCenter;

/**
 * Forum entry points: message count, forum page or community app, and image sharing. Each callback
 * field keeps only the latest caller's callback.
 */
public class ForumController extends MidBaseForum {

    private final MidConfig config;

    /**
     * One handler serves every message-count request. A failed request reports 0, so a failure
     * looks the same as having no messages.
     */
    private final IMidRequestHandler<MidForumMsgCount> msgCountHandler = new IMidRequestHandler<MidForumMsgCount>() {
        @Override
        public void OnSuccess(MidForumMsgCount result) {
            notifyMsgCount(result.total);
        }

        @Override
        public void OnFail(Exception error) {
            notifyMsgCount(0);
        }
    };

    private IMidForumMsgCountCallback msgCountCallback;

    private IMidForumShareCallback shareCallback;

    public ForumController(Context context, MidConfig config) {
        super(context);
        this.config = config;
    }

    private void notifyMsgCount(int msgCount) {
        if (msgCountCallback != null) {
            msgCountCallback.onResult(msgCount);
        }
    }

    /**
     * Reports only when both the "success" and "msg" extras are present. A null or empty result
     * gives no toast and no callback.
     */
    private void handleShareResult(Intent data) {
        if (shareCallback != null && data != null) {
            final boolean hasParams = data.hasExtra("success") && data.hasExtra("msg");
            if (hasParams) {
                final boolean success = data.getBooleanExtra("success", false);
                final String msg = data.getStringExtra("msg");
                ToastUtils.show(success ? "分享成功" : msg);
                shareCallback.onResult(success, msg);
            }
        }
    }

    /**
     * The web forum needs a cached login plus a config with openFloat set and both forumHost and
     * forum filled in. A guest without a user name gets a toast instead.
     */
    private void openForumPage(MidConfig config) {
        final MidLoginInfo info = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        boolean canOpen;
        canOpen = info != null
                && config != null
                && config.openFloat
                && !TextUtils.isEmpty(config.forumHost)
                && !TextUtils.isEmpty(config.forum);
        if (canOpen) {
            if (TextUtils.isEmpty(info.userName)) {
                ToastUtils.show("游客转正后可以进入论坛");
            } else {
                final Intent intent = new Intent(getContext().getApplicationContext(), MidForumActivity.class);
                intent.putExtra("key", config.forum);
                intent.putExtra("name", info.userName);
                intent.putExtra("password", MidBaseRequest.md5(info.password));
                intent.putExtra("host", config.forumHost);
                getContext().startActivity(intent);
            }
        } else {
            ToastUtils.show("该功能暂时未开放");
        }
    }

    /**
     * Falls back to the download URL both when the package is not installed and when launching it
     * fails.
     */
    private void openAppOrDownload(String appPkg, String downloadUrl, String gameId, int type) {
        // 如果没有安装目标应用或启动失败
        if (!AppUtils.isAppInstalled(getContext(), appPkg) || !launchAppWithGameId(appPkg, gameId, type)) {
            // 跳转应用下载地址
            AppUtils.openUrl(getContext(), downloadUrl);
        }
    }

    /**
     * Returns true only when a launch intent exists and startActivity did not throw. A null or
     * empty gameId is sent as "".
     */
    private boolean launchAppWithGameId(String appPkg, String gameId, int type) {
        try {
            final Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(appPkg);
            if (intent != null) {
                intent.putExtra("GameId", TextUtils.isEmpty(gameId) ? "" : gameId);
                intent.putExtra("Type", type);
                getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void getForumMsgCount(String uid, IMidForumMsgCountCallback callback) {
        // Replaces any earlier callback, so an earlier request still in flight reports to this
        // one.
        msgCountCallback = callback;
        MidRequestCenter.getFactory().getRequest("MidForumMsgCount")
                .send(new String[] {uid, config.forum}, MidForumMsgCount.class, msgCountHandler);
    }

    @Override
    public String getForumUrl(String uid) {
        // Parts are joined without URL encoding. For example, host "h", forum "k" and uid "7" give
        // "h?key=k&uid=7".
        return config.forumHost + "?key=" + config.forum + "&uid=" + uid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5257 为分享页面的请求码
        if (requestCode == 5257) {
            handleShareResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void openCommunityApp(int source) {
        // A null config returns silently, with no toast.
        if (config == null) {
            return;
        }
        final boolean openWebPage;
        // The app route needs both a package name and a download URL. If either is empty, the web
        // forum page opens instead.
        if (TextUtils.isEmpty(config.forumAppPackageName) || TextUtils.isEmpty(config.forumAppDownloadUrl)) {
            openWebPage = true;
        } else {
            openWebPage = false;
        }
        if (openWebPage) {
            openForumPage(config);
        } else {
            openAppOrDownload(config.forumAppPackageName, config.forumAppDownloadUrl, config.forumAppGameId, source);
        }
    }

    @Override
    public void share(String uid, String imagePath, IMidForumShareCallback callback) {
        // Stored so that onActivityResult can hand the share result over later.
        shareCallback = callback;
        final boolean ready = !TextUtils.isEmpty(config.forum) && !TextUtils.isEmpty(config.forumShareHost);
        if (ready) {
            // getContext() must be an Activity here, because the page is started for a result.
            final Intent intent = new Intent(getContext(), MidForumShareActivity.class);
            intent.putExtra("imagePath", imagePath);
            intent.putExtra("uid", uid);
            intent.putExtra("key", config.forum);
            intent.putExtra("host", config.forumShareHost);
            ((Activity)getContext()).startActivityForResult(intent, 5257);
        } else {
            // Fails at once when the forum key or the share host is missing.
            shareCallback.onResult(false, "未配置参数");
        }
    }
}
