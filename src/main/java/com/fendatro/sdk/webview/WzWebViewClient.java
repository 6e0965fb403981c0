/*
 * A WebViewClient that passes each resource request to the WebViewCacheInterceptorInst singleton
 * and reports finished page loads to a WebViewLoadProcess callback.
 */
package com.fendatro.sdk.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WzWebViewClient extends WebViewClient {
    private WebViewLoadProcess mH5WebviewLoadCallback;


    public WzWebViewClient(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("load finish");

        // Blank and empty URLs are skipped, so only real pages report a finish. The callback is
        // used without a null check and must be set.
        if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {

            Log.i("url isn't blank");
            mH5WebviewLoadCallback.onLoadFinish();
        }

        super.onPageFinished(view, url);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // This request-based overload is called on API 21 and above, and the String overload on
        // older versions. A null result lets the WebView fetch the resource itself.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }
}
