/*
 * Sends a form POST with the product id, the order type and every orderInfo entry to the OrderUrl
 * config value. The result is delivered to the callback through OrderResponseHandler.
 */
package com.garririx.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 向订单服务(配置项OrderUrl)申请SDK订单
 */
class SdkOrderHelper {
	
	static void requestOrder(Context context, String productID, String orderType, Map orderInfo,
			MQHttpCallback callback) {
		// The handler is built first, so the missing-URL path answers through the same handler and
		// thread as a real failure.
		OrderResponseHandler handler = new OrderResponseHandler(callback);
		String url = MQUtils.getConfig(context, "OrderUrl");
		if (TextUtils.isEmpty(url)) {
			// 未配置订单服务: 同样在主线程回调""
			handler.sendFailureMessage(0, null, null, new IllegalStateException("OrderUrl 未配置"));
			return;
		}
		
		// 商品ID, 订单类型和orderInfo的各项作为表单参数
		RequestParams params = new RequestParams();
		params.put("ProductID", productID);
		params.put("OrderType", orderType);
		if (orderInfo != null) {
			for (Object key : orderInfo.keySet()) {
				// Keys and values go through String.valueOf, so a null value is sent as the text
				// "null".
				params.put(String.valueOf(key), String.valueOf(orderInfo.get(key)));
			}
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// In this library one call sets both the connect timeout and the response timeout to 5000
		// ms.
		client.setTimeout(5000);
		client.post(context, url, params, handler);
	}
}
