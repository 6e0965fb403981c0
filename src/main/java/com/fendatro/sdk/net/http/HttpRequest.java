/*
 * Carries one request's URL, tag, params, raw parameter string, headers, connection type and
 * request id, either copied from a ParamsBus or passed in directly, plus a method set fluently
 * through setMethod. build wraps the request and that method into a RequestCall.
 */
package com.fendatro.sdk.net.http;

import java.util.Map;

/**
 * 一次请求的数据，build() 得到可执行的 RequestCall
 */
public class HttpRequest
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected String mParameters;
    protected Map<String, String> headers;
    protected ParamsBus paramsBus;
    protected String connectType;
    protected String requestId;
    /**
     * Stays 0 until setMethod is called, and build passes whatever value it holds.
     */
    protected int method;

    public HttpRequest(ParamsBus paramsBus)
    {
        this.paramsBus = paramsBus;
        this.url = paramsBus.getUrl();
        this.tag = paramsBus.getTag();
        this.params = paramsBus.getParams();
        this.mParameters = paramsBus.getmParameters();
        this.headers = paramsBus.getHeaders();
        this.connectType = paramsBus.getConnectType();
        this.requestId = paramsBus.getRequestId();
    }

    /**
     * This constructor leaves paramsBus, connectType and requestId null.
     */
    public HttpRequest(String url, Object tag, Map<String, String> params, String mParameters, Map<String, String> headers)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.mParameters = mParameters;
        this.headers = headers;
    }

    public HttpRequest setMethod(int method)
    {
        this.method = method;
        return this;
    }

    public RequestCall build()
    {
        return new RequestCall(this, method);
    }
}
