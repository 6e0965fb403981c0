/*
 * Wraps an x5 WebResourceRequest so that code expecting the platform
 * android.webkit.WebResourceRequest can use it. Each interface method passes the call to the
 * wrapped request every time, so the answers follow the wrapped object.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * 把 x5 的 WebResourceRequest 转成系统的 android.webkit.WebResourceRequest，交给缓存拦截器
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {
    /**
     * Set once in the constructor and never replaced.
     */
    private WebResourceRequest mWebResourceRequest;

    private WebResourceRequestAdapter(WebResourceRequest webResourceRequest) {
        mWebResourceRequest = webResourceRequest;
    }

    /**
     * Each call makes a new wrapper. A null request is stored as given, and the first method call
     * then throws NullPointerException.
     */
    public static WebResourceRequestAdapter adapter(WebResourceRequest webResourceRequest) {
        return new WebResourceRequestAdapter(webResourceRequest);
    }

    @Override
    public Uri getUrl() {
        return mWebResourceRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mWebResourceRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mWebResourceRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mWebResourceRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mWebResourceRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mWebResourceRequest.getRequestHeaders();
    }
}
