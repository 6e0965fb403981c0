/*
 * Turns OkHttp's background-thread callbacks into two main-thread methods. Each outcome is packed
 * into a Message, with arg1 as 0 for an error or 1 for success and obj holding the text. The
 * Message goes to a Handler on the main looper, which calls onResponse(String) or onFail. Only
 * HTTP 200 with a body counts as success; for other codes, the body text becomes the error
 * message.
 */
package com.fendatro.sdk.Okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * -Description：用于网络回调
 */

public abstract class StringCallBack implements Callback {

    /**
     * Rebuilt for each error message before it is passed to onFail.
     */
    private Exception exception;
    private final static int NETWORKERROR = 0;
    private final static int NETWORKSUCCESS = 1;

    /**
     * The Handler is bound to the main looper, so a callback can be created on any thread. An
     * exception thrown by a subclass's onResponse is caught and passed to onFail, so one request
     * can reach both methods.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.arg1 == NETWORKERROR) {
                    if (msg.obj != null) {
                        exception = new Exception((String) msg.obj);
                    } else {
                        exception = new Exception("网络异常");
                    }

                    onFail(exception);
                } else if (msg.arg1 == NETWORKSUCCESS) {
                    onResponse((String)msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFail(e);
            }
        }
    };

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // If the IOException has no message, obj is null and the handler uses "网络异常".
        Message msg = Message.obtain();
        msg.obj = e.getMessage();
        msg.arg1 = NETWORKERROR;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message msg = Message.obtain();

        try {
            // The body is read here on OkHttp's thread, so the main thread does no I/O. A 200 with
            // no body becomes "数据异常". For any other code, for example a 500, the body text becomes
            // the error message.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                if (response.body() != null && response.isSuccessful()) {
                    msg.obj = response.body().string();
                    msg.arg1 = NETWORKSUCCESS;
                } else {
                    msg.obj = "数据异常";
                    msg.arg1 = NETWORKERROR;
                }
            } else {
                if (response != null && response.body() != null) {
                    msg.obj = response.body().string();
                } else {
                    msg.obj = "网络异常";
                }
                msg.arg1 = NETWORKERROR;
            }
        } catch (IOException e) {
            e.printStackTrace();
            msg.obj = "数据异常";
            msg.arg1 = NETWORKERROR;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public abstract void onFail(Exception e);
    public abstract void onResponse(String respond);
}
