/*
 * Turns OkHttp's background-thread callback into two abstract callbacks, onResponse(String) and
 * onFail(Exception), which run on the activity's UI thread. The body is read on the calling
 * thread, then a posted Runnable picks success or failure. Failures reach onFail through
 * onFailByException as new Exceptions. With a null activity, both callbacks only log.
 */
package com.renreria.crash.net.Okhttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.renreria.crash.Logger;

import java.io.IOException;

public abstract  class StringCallBackCrash implements Callback {

    /**
     * Its UI thread receives every subclass callback.
     */
    Activity activity;

    public StringCallBackCrash(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResponse(String response);

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        if (activity == null) {
            Logger.i(new Exception("activity is null in StringCallBackCrash").toString());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() { // run in ui
                String message = e.getMessage();
                onFailByException(message);
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response) {
        if (activity == null) {
            Logger.i(new Exception("activity is null in StringCallBackCrash").toString());
            return;
        }
        String read; // the body is read here: reading it on the main thread is not allowed
        try {
            // A read error leaves the text null, which later routes to a failure.
            read = response.body() == null ? null : response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            read = null;
        }
        final String text = read;
        activity.runOnUiThread(new Runnable() {
            public void run() {  // run in ui
                try {
                    // Success needs status 200, a non-null body and isSuccessful(); a 200 whose
                    // body could not be read fails with a fixed message.
                    if (response.code() == 200) { // normal
                        if ((text != null) && response.isSuccessful()) { // Successful
                            onResponse(text);
                            return;
                        }
                        onFailByException("数据异常"); // failed
                    } else {
                        // A non-200 code passes the body text on as the message, so a 404 whose
                        // body is "not found" reaches onFail with that text.
                        String body;
                        if (response == null || text == null) {
                            body = "网络异常";
                        } else {
                            body = text;
                        }
                        onFailByException(body);  // failed
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the subclass's onResponse also land here and become a
                    // failure.
                    e.printStackTrace();
                    onFailByException("数据异常");
                }
            }
        });
    }

    private void onFailByException(String msg){
        onFail(new Exception(msg));
    }


    public abstract void onFail(Exception e);


}
