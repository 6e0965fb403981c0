/*
 * A WebView built on the smtt SDK that turns on JavaScript, DOM storage, zoom and caching when it
 * is constructed. It sends every resource request through the WebViewCacheInterceptorInst
 * singleton and wraps the result for the SDK with WebResourceResponseAdapter. A loading dialog
 * follows page progress. The JavaScript bridge "h5And" is given this view as its
 * ForceVerifyLintener, so verification results come back here and are pushed into the page as
 * javascript: URLs built from a JSON object. Register setCallback before loading so onLoadFinish
 * reaches the host, and call onDestroy to drop the context and callback references.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.net.NetworkCheck;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.widget.LoadingDialog;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

/**
 * Receives the forced-verification outcomes from the WebJs bridge, which is given this view when
 * it is registered.
 */
public class H5X5CacheWebview extends WebView implements WebJs.ForceVerifyLintener {
    /**
     * Cast to Activity for the bridge and the loading dialog, so callers must pass an Activity;
     * onDestroy sets it to null.
     */
    private Context mContext;
    /**
     * Stays null until setCallback is called; page-finish events are dropped while it is null.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("H5X5CacheWebview webview");
        mContext = context;
        // Must come after mContext is assigned, because setup reads it for the network check, the
        // debuggable flag and the Activity casts.
        initwebview();
    }

    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("H5X5CacheWebview webview");
        mContext = context;
        initwebview();
    }

    //初始化webview
    private void initwebview() {

        //开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //设置为true表示支持使用js打开新的窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启dom storage API功能
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true); //设置可以访问文件
        getSettings().setSupportZoom(true); //支持缩放
        getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。
        //自适应屏幕
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setAppCacheEnabled(true);//开启应用缓存

        getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSettings().setSafeBrowsingEnabled(false);  // api 26
        }
        // Connectivity is sampled only once, at construction, so the cache mode stays as chosen
        // here even if the network comes or goes later.
        if (NetworkCheck.isNetworkAvailable(mContext)) {
            //有网络时使用默认缓存策略
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //断网状态下优先从缓存中加载
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //开启JS，支持js互调
        getSettings().setJavaScriptEnabled(true);

        //Chrome开发者工具inspect调试，仅限调试包
        setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        //注册js接口 h5And
        addJavascriptInterface(new WebJs((Activity) mContext, this), "h5And");

        // A null from the interceptor passes through the adapter as null, which lets the WebView
        // fetch the resource itself.
        setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            // On API 21 and later, the request object is first wrapped with
            // WebResourceRequestAdapter so the interceptor can read it.
            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceRequestAdapter req = WebResourceRequestAdapter.adapter(request);
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(req));
            }

            /**
             * @description 页面加载完毕后的逻辑
             */
            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.i("load finish");
                Log.i("webView.getUrl() is " + webView.getUrl());
                // Reads the view's current URL rather than the url argument, so pages from
                // loadBlank or an empty URL never trigger onLoadFinish.
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    if (!webView.getUrl().equals("about:blank") && mH5WebviewLoadCallback != null) {
                        mH5WebviewLoadCallback.onLoadFinish();
                    }
                }
                super.onPageFinished(webView, url);
            }


        });
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                try {
                    // A value of 100 closes the dialog and any lower value shows it again. Any
                    // exception from the dialog is printed and swallowed so the progress callback
                    // still returns normally.
                    if (newProgress == 100) {
                        LoadingDialog.cancelDialogForLoading();
                    } else {
                        LoadingDialog.showDialogForLoading(((Activity) mContext), "加载游戏中...", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        });

    }

    /**
     * Only clears references and does not destroy the WebView; after this call no further
     * onLoadFinish is delivered.
     */
    public void onDestroy() {
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    /**
     * Ignores its argument and returns this view only so calls can be chained.
     */
    public H5X5CacheWebview setBasicUrl(String baseUrl) {

        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setCallback(WebViewLoadProcess webViewLoadProcess) {
        mH5WebviewLoadCallback = webViewLoadProcess;

    }


    /**
     * @description 加载url，低于api 21时同时交给缓存拦截器加载
     */
    public void loadwebUrl(String gameUrl) {
        // The javascript: URLs built in callJsFunction also take this path, so below API 21 they
        // are handed to the interceptor as well, along with the user agent read at call time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.loadUrl(gameUrl);
        } else {
            this.loadUrl(gameUrl);
            WebViewCacheInterceptorInst.getInstance().loadUrl(gameUrl, getSettings().getUserAgentString());
        }
    }

    /**
     * @description about blank
     */
    public void loadBlank() {
        Log.i("gameUrl is loadBlank");
        this.loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }


    /**
     * Marks the int result passed to callJsFunction, kept in class files only; it does not limit
     * the values at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderVERIFYMSG {
        int VERIFY_FAIL = 0;
        int VERIFY_SUCCESS = 1;
    }

    /**
     * 用户强校验成功回到h5
     */
    @Override
    public void onForceVerifySuccess(String callername, String functionName, FcmData.FcmDataInfo fcmDataInfo) {
        // Sends result 1 together with the age taken from the verification data.
        callJsFunction(callername, RenderVERIFYMSG.VERIFY_SUCCESS, functionName, fcmDataInfo);
        return;
    }

    /**
     * 用户强校验失败回到h5
     */
    @Override
    public void onForceVerifyFail(String callername, String functionName) {
        // Sends result 0 with no data, so the JSON object carries no age key.
        callJsFunction(callername, RenderVERIFYMSG.VERIFY_FAIL, functionName, null);
        return;

    }


    /**
     * 把校验结果回调给h5的js方法
     */
    private void callJsFunction(String key, @RenderVERIFYMSG int verifyResult, String functionName, FcmData.FcmDataInfo info) {

        // The caller name is the key and the result is stored as a string. If a JSONException
        // occurs it is ignored and whatever was already added is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, "" + verifyResult);
            if (info != null)
                jsonObject.put("age", "" + info.getAge());
        } catch (JSONException e) {

        }
        // Example: key "v", success and age 18 give javascript:fn({"v":"1","age":"18"}), with the
        // JSON object passed directly as the function's argument.
        String jsUrl = "javascript:" + functionName + "(" + jsonObject.toString() + ")";
        Log.i(jsUrl);
        loadwebUrl(jsUrl);
    }

    /**
     * @description 给webviewclient添加用到的webresponse
     */
    private WebResourceResponse getWebResourceResponse(String url, InputStream stream) {
        //根据url获取文件的类型，文件编码
        WebResourceResponse response = new WebResourceResponse(MimeTypeMapUtils.getMimeTypeFromUrl(url),
                "UTF-8",
                stream);
        // The response gets a new header map that allows any origin and the listed methods; its
        // MIME type is guessed from the URL and its encoding is fixed to UTF-8.
        Map<String, String> ret = new HashMap<>();
        ret.put("Access-Control-Allow-Headers", "X-Requested-With");
        ret.put("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
        ret.put("Access-Control-Allow-Origin", "*");
        response.setResponseHeaders(ret);
        return response;
    }
}
