/*
 * Lets an android.webkit WebResourceResponse from the cache interceptor be returned where the smtt
 * SDK expects its own response type. Each getter forwards to the wrapped object. When the
 * FENDATRO_IS_ASSETS flag is on and the device runs API 21 or later, a response that has no
 * headers first gets permissive CORS headers.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebResourceResponseAdapter extends WebResourceResponse {
    private android.webkit.WebResourceResponse mWebResourceResponse;

    /**
     * Private, so instances come only from adapter(), which has already rejected null.
     */
    private WebResourceResponseAdapter(android.webkit.WebResourceResponse webResourceResponse) {
        mWebResourceResponse = webResourceResponse;
    }

    /**
     * Returns null for null input, so the WebViewClient falls back to normal loading.
     */
    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse webResourceResponse) {
        if (webResourceResponse == null) {
            return null;
        }
        // CommonUtils looks the flag up under the key FENDATRO_IS_ASSETS with the global BaseInfo
        // context, on every call.
        if (CommonUtils.getBooleanFromMateData(BaseInfo.gContext,"FENDATRO_IS_ASSETS")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                //设置 WebView 跨域权限 Compatible  Access-Control-Allow-Origin error
                Map<String, String> responseHeaders = webResourceResponse.getResponseHeaders();
                // Headers are added only when the map is null; an existing map is left as it is,
                // even if it has no CORS entries.
                if (responseHeaders == null) {
                    responseHeaders = new HashMap<>();
                    responseHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
                    responseHeaders.put("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    webResourceResponse.setResponseHeaders(responseHeaders);
                }
            }
        }
        return new WebResourceResponseAdapter(webResourceResponse);
    }

    /**
     * Getters read the wrapped response, not any state stored in the superclass.
     */
    @Override
    public String getMimeType() {
        return mWebResourceResponse.getMimeType();
    }

    @Override
    public InputStream getData() {
        return mWebResourceResponse.getData();
    }

    /**
     * Marked for API 21 because the webkit status, header and reason-phrase getters exist only
     * from that level.
     */
    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public int getStatusCode() {
        return mWebResourceResponse.getStatusCode();
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public Map<String, String> getResponseHeaders() {
        return mWebResourceResponse.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return mWebResourceResponse.getEncoding();
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public String getReasonPhrase() {
        return mWebResourceResponse.getReasonPhrase();
    }
}
