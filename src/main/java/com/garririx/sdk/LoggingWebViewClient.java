/*
 * WebView client that logs each page callback after the default handling and keeps every link
 * navigation inside the same WebView.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoggingWebViewClient extends WebViewClient {

	LoggingWebViewClient(Activity activity) {
	}

    @Override  
    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
        super.onPageStarted(view, url, favicon);  
        MQUtils.dumpD("onPageStarted...");
    }  
    @Override  
    public void onPageFinished(WebView view, String url) {  
        super.onPageFinished(view, url);  
        MQUtils.dumpD("onPageFinished...");
    }  
    
    @Override  
    public void onLoadResource(WebView view, String url) {  
        super.onLoadResource(view, url);  
        MQUtils.dumpD("onLoadResource...");
    }  
    
    @Override  
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
        super.onReceivedError(view, errorCode, description, failingUrl);  
        MQUtils.dumpD("onReceivedError...");
    }  
    
    @Override  
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
        // The default handling cancels the load on an SSL error; this override only adds a log
        // line after it.
        super.onReceivedSslError(view, handler, error);  
        MQUtils.dumpD("onReceivedSslError...");
    }  
    
    @Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        // Loading the URL in the given view and returning true stops the system from handing the
        // link to another app such as a browser.
        view.loadUrl(url);  
        return true;  
    }  
}
