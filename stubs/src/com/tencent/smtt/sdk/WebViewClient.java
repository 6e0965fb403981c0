package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Stand-in for the Tencent X5 (TBS) engine's WebViewClient. WebView.setWebViewClient calls it from
 * an android.webkit.WebViewClient, with the X5 types.
 */
public class WebViewClient {

    /**
     * null: the web view loads the request itself
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    public void onPageFinished(WebView view, String url) {
    }
}
