/*
 * Same contract as StringCallBack, but results are dispatched through activity.runOnUiThread, so
 * onResponse and onFail run on that activity's UI thread. If the activity is null, the result is
 * only logged and dropped. Every failure reaches onFail as an Exception built from a message
 * string.
 */
package com.fendatro.sdk.Okhttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.fendatro.sdk.log.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class StringCallBackCrash implements Callback {

    Activity activity;
    public StringCallBackCrash(Activity activity) {
        this.activity = activity;
    }

    /**
     * If the IOException has no message, onFail receives an Exception whose message is null.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String errMsg = e.getMessage();
                    onFailByException(errMsg);
                }
            });
        } else {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
            return;
        }
    }

    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) {

        if (activity != null) {
            // 在回调线程读取响应体，不在UI线程访问网络
            String body = null;
            // If reading the body fails, respondBody is null. A 200 reply then becomes "数据异常", and
            // any other code becomes "网络异常".
            try {
                body = response.body() != null ? response.body().string() : null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            final String respondBody = body;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            if (respondBody != null && response.isSuccessful()) {
                                onResponse(respondBody);
                            } else {
                                onFailByException("数据异常");
                            }
                        } else {

                            String errMsg = "网络异常";
                            if (respondBody != null) {
                                errMsg = respondBody;
                            }
                            onFailByException(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailByException("数据异常");
                    }
                }
            });

        } else {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
            return;
        }
    }

    /**
     * Wraps the text in an Exception so that onFail has the same signature as in StringCallBack.
     */
    private void onFailByException(String errMsg) {
        Exception e = new Exception(errMsg);
        onFail(e);
    }

    public abstract void onFail(Exception e);
    public abstract void onResponse(String respond);
}
