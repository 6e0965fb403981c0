/*
 * Abstract fluent builder whose setters each return the builder, so calls chain into build() and
 * yield a RequestCall. Subclasses keep their state in the protected fields; connectType starts as
 * HttpActionParams.standardClient and both boolean flags start false.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import com.fendatro.sdk.Okhttp.HttpActionParams;

import java.util.Map;

/**
 * 请求构建基类
 */
public abstract class HttpRequestBuilder
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String connectType = HttpActionParams.standardClient;
    protected boolean isCrashCallback;
    protected Activity mActivity;
    protected String requestId;
    /**
     * Set together with mActivity by isShowprogressDia; the three-argument form also takes the
     * dialog text.
     */
    protected boolean isShowprogressDia;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder addMapParams(Map<String, String> paramsMap);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addDo(String action);

    public abstract HttpRequestBuilder addParmas(Map<String, String> newParams);

    public abstract HttpRequestBuilder addParams(String key, String val);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String val);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String msg);

    public abstract RequestCall build();
}
