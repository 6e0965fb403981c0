/*
 * Sends one HttpRequest, with its method code, through the OkHttpManger singleton. It either runs
 * asynchronously, with an optional loading dialog and listener callbacks, or synchronously,
 * returning the response body. The async path reads the callback from a field inside its
 * listeners, so execute(Callback) stores it before the request starts, while execute() keeps
 * whatever was stored before. The sync variants take the callback as a parameter instead and
 * default the log tag to "fendatro".
 */
package com.fendatro.sdk.net.http;

import android.app.Dialog;
import android.content.DialogInterface;

import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.Okhttp.StringCallBack;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.widget.LoadingDialog;

public class RequestCall implements DialogInterface.OnCancelListener {

    private HttpRequest httpRequest;
    private int method;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Only execute(Callback) sets this field, and the async listeners read it when the response
     * arrives. The value present at completion time is the one that gets notified.
     */
    private Callback<?> callback;

    public RequestCall(HttpRequest request, int method) {
        this.httpRequest = request;
        this.method = method;
    }


    /**
     * 添加回调
     */
    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    /**
     * 不添加回调
     */
    public void execute() {
        doGetData();
    }

    /**
     * 同步访问
     */
    public String executeSync(Callback<?> callback) {
        return doGetDataSync(callback, "fendatro");
    }


    /**
     * 同步访问
     */
    public String executeSync(Callback<?> callback, String tag) {
        return doGetDataSync(callback, tag);
    }

    /**
     * 同步访问
     */
    public String executeSync() {
        return doGetDataSync(null, "fendatro");
    }

    public String executeSync(String tag) {
        return doGetDataSync(null, tag);
    }


    public void doGetData() {

        // The dialog uses the activity and message carried by paramsBus. If showing it returns
        // null, no cancel listener is attached.
        if (httpRequest.paramsBus.isShowprogressDia()) {
            Dialog pd = LoadingDialog.showDialogForLoading(httpRequest.paramsBus.getmActivity(), httpRequest.paramsBus.getDiaMsg(), true);
            if (pd != null) {
                pd.setOnCancelListener(this);
            }
        }
        Log.e("Async request-----url: " + httpRequest.url + "\nparams: " + httpRequest.mParameters);


        OkHttpManger.getInstance().postAsynBackString(httpRequest.url, method, httpRequest.connectType, httpRequest.mParameters, new StringCallBack() {

            @Override
            public void onResponse(final String result) {
                // The dialog is dismissed on success before the callback runs, whether or not this
                // call showed one.
                LoadingDialog.cancelDialogForLoading();
                Log.e("Async onResponse,url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\n" + "result : "
                        + result+"\n");
                if (callback != null) {
                    callback.onAfter(result, httpRequest.url, httpRequest);
                }
            }

            @Override
            public void onFail(Exception e) {
                // The dialog is dismissed on failure too, so a dialog left open by this call does
                // not outlive the request.
                LoadingDialog.cancelDialogForLoading();
                Log.e("Async onFail(),url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\n" + "errorMessage :"
                        + e.getMessage()+"\n");
                if (callback != null) {
                    // Every async failure is reported with the fixed code 302, the exception
                    // message and the request id, rather than the url.
                    callback.onFailure(302, e.getMessage(), httpRequest.requestId);
                }
            }
        });
    }


    public String doGetDataSync(Callback<?> callback, String tag) {
        Log.e(tag, "sync request-----url: " + httpRequest.url + "\nparams: " + httpRequest.mParameters);

        String result = OkHttpManger.getInstance().postSynBackString(httpRequest.url, method, httpRequest.connectType, httpRequest.mParameters);

        Log.e(tag, "sync response-----url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\n" + "result : "
                + result+"\n");

        // With a callback, the body goes to onAfter and the caller gets an empty string. Without
        // one, the raw result is returned.
        if (callback != null) {
            callback.onAfter(result, httpRequest.url, httpRequest);
            return "";

        } else {
            return result;
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        return;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }


}
