/*
 * Chooses how game URLs load based on the Android version. From Lollipop (API 21) up, loads go
 * straight to the WebView; below it they go through the cache library's
 * WebViewCacheInterceptorInst. getWebViewClient follows the same split: it returns a plain
 * WzWebViewClient on API 21 and above. Below that, it returns a subclass that also sends link
 * navigations through the interceptor.
 */
package com.fendatro.sdk.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5WebviewManager {
    /**
     * 公共的webview的load
     */
    public static void loadUrl(WebView webView, String gameUrl) {
        Log.i("the gameUrl is " + gameUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.loadUrl(gameUrl);
        } else {
            //如果安卓版本小于21，则使用缓存插件开启离线
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, gameUrl);
        }
    }

    //获取安卓5.0以上或以下的client
    public static WebViewClient getWebViewClient(final WebView webView, WebViewLoadProcess callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WzWebViewClient(callback);
        }


        // Below API 21, the String overload of shouldOverrideUrlLoading is the one the platform
        // calls. The WebResourceRequest overload exists only for that platform method's signature.
        return new WzWebViewClient(callback) {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigations are loaded into the captured webView, not the view argument, so the
                // client is tied to the WebView it was made for.
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, request.getUrl().toString());
                return true;
            }

            /**
             * 5.0以下开启离线
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own navigation, because the interceptor has
                // already started the load.
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                return true;
            }
        };
    }
}
