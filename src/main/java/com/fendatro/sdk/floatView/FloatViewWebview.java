/*
 * Web view for the floating window, set up once at construction with JavaScript, DOM storage, file
 * access, zoom, app cache and database enabled, and with a bridge object exposed to page scripts.
 */
package com.fendatro.sdk.floatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.net.NetworkCheck;

/**
 * 浮动窗内嵌的网页显示
 */
public class FloatViewWebview extends WebView {

    Context mContext;

    boolean isReading;

    public void setReading(boolean reading) {
        isReading = reading;
    }

    public FloatViewWebview(Context context) {
        super(context);
        this.mContext = context;
        initWebview();
    }

    public FloatViewWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initWebview();
    }

    public void initWebview() {
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持使用js打开窗口
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setSupportZoom(true); // 支持缩放
        this.getSettings().setBuiltInZoomControls(true); // 显示缩放按钮
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setAppCacheEnabled(true); //启用H5缓存
        this.getSettings().setDatabaseEnabled(true);

        // The cache mode is chosen only when the view is built: with a network it loads normally,
        // without one it prefers cached copies, and a later change in connectivity does not update
        // it.
        if (NetworkCheck.isNetworkAvailable(mContext)) {
            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        this.getSettings().setJavaScriptEnabled(true);

        // Page scripts reach the WebJs instance under the name h5And; only methods marked
        // @JavascriptInterface can be called, and jsBridge just logs what it receives.
        this.addJavascriptInterface(new WebJs(), "h5And");
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("load finish");
                Log.i("webView.getUrl() is " + view.getUrl());
                super.onPageFinished(view, url);
            }
        });
    }

    class WebJs {

        @JavascriptInterface
        public void jsBridge(String params) {
            Log.i("jsBridge , " + params);
        }

    }

}
