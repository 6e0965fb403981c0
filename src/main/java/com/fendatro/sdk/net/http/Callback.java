/*
 * Turns a raw response string into a typed call to onNext, or into the onError, onErrorData and
 * onErrorJavaBean hooks. onAfter(content, url, request) does the routing, using mType to parse
 * into T. A successful reply's session id goes into BaseInfo.tempPhpsessid, which PostFormBuilder
 * sends as phpsessid on later requests. onFailure sends transport errors to the same onError.
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData>
{
    protected Type mType;

    public Type getmType() {
        return mType;
    }

    public Callback(Type type){
        this.mType = type;
    }

    protected abstract void onNext(T bean);

    public void onAfter(String content, String url,HttpRequest callRequest) {
        //数据处理
        if (content != null && !TextUtils.isEmpty(JsonUtils.getValue(content, "ret"))) {
            try {
                T bean = JsonUtils.fromJson(content, mType);
                LoadingDialog.cancelDialogForLoading();
                // A ret of 1 is success; any other value, such as 0, takes the failure path with
                // the server's own code and message.
                if (bean.getRet() == 1) {//请求成功
                    // Empty session ids are skipped, so the last one stored stays in use.
                    if(!TextUtils.isEmpty(bean.getSessionid())) {
                        BaseInfo.tempPhpsessid = bean.getSessionid();
                    }
                    onNext(bean);
                } else { //请求失败
                    // The "do" action name from the request's params tags the error report.
                    LogReportUtils.getDefault().errorReport(url, callRequest.params.get("do"), content);
                    onError(bean.getRet(), bean.getMsg(), "");
                    onErrorData(bean.getRet(), bean.getMsg(), url, callRequest.mParameters);
                    this.onErrorJavaBean(bean);
                }
            } catch (Exception e) {
                // Any exception from parsing or from the hooks above ends here as code 10000, and
                // onErrorJavaBean is not called.
                e.printStackTrace();
                LogReportUtils.getDefault().errorReport(url, callRequest.params.get("do"),content+"10000");
                onError(10000, "请求数据失败:" + callRequest.params.get("do"),"");
                onErrorData(10000, "请求数据失败:" + callRequest.params.get("do"), url,callRequest.mParameters);
            }
        }else if (content != null && !TextUtils.isEmpty(JsonUtils.getValue(content, "msg"))) {
            // Reached when "ret" is missing or empty but "msg" is present; the server's message is
            // passed through unchanged.
            LogReportUtils.getDefault().errorReport(url, callRequest.params.get("do"), content+"10010");
            onError(10010, JsonUtils.getValue(content, "msg"),"");
        } else {
            LogReportUtils.getDefault().errorReport(url, callRequest.params.get("do"), content+"10011");
            onError(10011, "请求数据失败:" + callRequest.params.get("do"),"");
        }
    }

    public void onErrorData(int code, String errorMessage, String url,String params)
    {
        //null impl
    }

    /**
     * 注：支持T一个baseData类，如果想进行其他动作，如统计等。
     * 请重写此函数，可拿到javabean进行处理。
     */
    protected void onErrorJavaBean(T bean)
    {
    }

    protected abstract void onError(int code, String errorMessage,String requestId);

    public void inProgress(float progress)
    {

    }

    public void onAfter(String json) {
    }

    /**
     * Gives transport-level failures the same handling as response errors.
     */
    public void onFailure(int code, String errorMessage,String requestId) {
        onError(code, errorMessage,requestId);
    }
}
