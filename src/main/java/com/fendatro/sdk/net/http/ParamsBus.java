/*
 * Carries the state PostFormBuilder.build() collects into PostFormRequest, which hands it to
 * HttpRequest. Plain getters and setters only; the builder sets every field before use.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import java.util.Map;

public class ParamsBus {

    /**
     * Set together with mActivity through PostFormBuilder.isCrashCallback.
     */
    private boolean isCrashCallback;
    private String connectType;
    private String url;
    private Activity mActivity;
    private Object tag;
    private Map<String,String> headers;
    private Map<String,String> params;
    /**
     * Params joined as key=value pairs separated by '&', or null when there were no params.
     */
    private String mParameters;
    /**
     * Defaults to false, so no loading dialog unless the builder asks for one.
     */
    private boolean isShowprogressDia = false;
    /**
     * Either read from a request_id already in the URL or generated by
     * PostFormBuilder.addRequestId.
     */
    private String requestId;
    private String diaMsg;

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public boolean isCrashCallback() {
        return isCrashCallback;
    }

    public void setIsCrashCallback(boolean isCrashCallback) {
        this.isCrashCallback = isCrashCallback;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        isShowprogressDia = showprogressDia;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
