/*
 * Single-method callback that receives an HTTP response body as text.
 */
package com.garririx.sdk;

/**
 * HTTP请求的结果回调, 请求失败时response为""
 */
public interface MQHttpCallback {
	void response(String response);
}
