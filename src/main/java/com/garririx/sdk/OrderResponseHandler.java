/*
 * Response handler for order requests that decodes the body with the handler's charset and passes
 * it to one MQHttpCallback.
 */
package com.garririx.sdk;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 订单请求的结果: 在主线程把应答内容交给回调, 失败时交""
 */
class OrderResponseHandler extends AsyncHttpResponseHandler {

	final MQHttpCallback callback;
	
	OrderResponseHandler(MQHttpCallback callback){
		// With the main looper, the library delivers onSuccess and onFailure on the UI thread,
		// whichever thread started the request.
		super(Looper.getMainLooper());
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String body = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
		// A null decode becomes "", so success and failure both hand the callback a non-null
		// string.
		callback.response(body == null ? "" : body);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		MQUtils.dumpE("order failed: " + statusCode + " " + error);
		callback.response("");
	}

}
