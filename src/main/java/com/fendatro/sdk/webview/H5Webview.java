/*
 * A WebView set up for H5 game pages. Both constructors run initwebview, which turns on
 * JavaScript, DOM storage, file access, caching and zoom, chooses a cache mode from the network
 * state, adds an SDK tag to the user agent and exposes a WebJs bridge. Its built-in clients show a
 * loading dialog while progress is below 100. They close the dialog when loading ends and call the
 * load callback for any page whose URL is neither empty nor about:blank. setCallback replaces the
 * page client with one from H5WebviewManager, while setWebViewLoadProcess only swaps the callback
 * used by the built-in client.
 */
package com.fendatro.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.net.NetworkCheck;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.widget.LoadingDialog;

public class H5Webview extends WebView {

    /**
     * Must be an Activity, because initwebview casts it for the JS bridge. Any other Context
     * throws ClassCastException during construction.
     */
    private Context mContext;
    private LinearLayout mLlgame;
    RelativeLayout.LayoutParams layoutParams;
    private int cnt;
    private int mWebCnt;
    private String mBasicUrl;

    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5Webview(Context context) {
        super(context);
        Log.i("normal webview");
        this.mContext = context;
        initwebview();
    }

    public H5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("normal webview");
        this.mContext = context;
        initwebview();
    }

    private H5Webview initwebview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets game audio and video start without the user first tapping the page.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置添加DomStorage API(localstorage)
        getSettings().setDomStorageEnabled(true);

        // 设置可以访问文件
        getSettings().setAllowFileAccess(true);

        // 支持缩放
        getSettings().setSupportZoom(true);

        // 设置出现缩放工具
        getSettings().setBuiltInZoomControls(true);

        // 扩大比例的缩放
        getSettings().setLoadWithOverviewMode(true);
        // 设置是否开启缓存
        getSettings().setAppCacheEnabled(true);

        // 设置数据库
        getSettings().setDatabaseEnabled(true);

        // 设置允许执行js脚本
        getSettings().setJavaScriptEnabled(true);

        // 支持自适应
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 根据网络状态自动调整加载模式
        if (NetworkCheck.isNetworkAvailable(mContext)) {
            // The network is checked only once, when the view is built. A view created offline
            // keeps LOAD_CACHE_ELSE_NETWORK, which prefers cached copies, for its whole life.
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //设置ua
        setUa();


        // Page scripts reach the WebJs methods through the global name h5And.
        addJavascriptInterface(
                new WebJs((Activity) mContext, null), "h5And");
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("load finish");

                // Loading about:blank, for example through loadBlank, neither fires the callback
                // nor closes the dialog.
                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {

                    if (mH5WebviewLoadCallback != null) {
                        mH5WebviewLoadCallback.onLoadFinish();
                    }

                    LoadingDialog.cancelDialogForLoading();
                }

                super.onPageFinished(view, url);
            }

        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    // The show call repeats on every progress update below 100. Any exception from
                    // the dialog or from the Activity cast is printed and swallowed, so a progress
                    // update never crashes the view.
                    if (newProgress == 100) {
                        //加载完毕
                        LoadingDialog.cancelDialogForLoading();
                    } else {
                        //加载中
                        LoadingDialog.showDialogForLoading((Activity) mContext, "加载游戏中...", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return this;
    }

    /**
     * Replacing the client means the built-in onPageFinished no longer closes LoadingDialog. The
     * replacement calls the callback without a null check, so a non-null callback is needed.
     */
    public void setCallback(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;

        setWebViewClient(H5WebviewManager.getWebViewClient(this, mH5WebviewLoadCallback));
    }

    /**
     * For example, versionName 1.2 and versionCode 5 append " wzweb/1.2.5" to the default user
     * agent. If the package lookup fails, the original string is kept unchanged.
     */
    private void setUa() {
        String originalUserAgent = getSettings().getUserAgentString();


        String wzWebSdkInfo = "";

        try {
            wzWebSdkInfo = " wzweb/" + mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName + "." + mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getSettings().setUserAgentString(originalUserAgent + wzWebSdkInfo);

    }

    //设置加载监听
    public void setWebViewLoadProcess(WebViewLoadProcess webViewLoadProcess) {
        // After setCallback this has no effect on the page client, because that client keeps its
        // own copy of the callback.
        this.mH5WebviewLoadCallback = webViewLoadProcess;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    //加载url
    public void loadwebUrl(String url) {
        // Loads directly and skips the offline cache path that H5WebviewManager.loadUrl uses below
        // API 21.
        loadUrl(url);
    }


    public void loadBlank() {
        Log.i("gameUrl is loadBlank");
        loadUrl("about:blank");
    }


    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

}
