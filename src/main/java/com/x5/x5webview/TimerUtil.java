/*
 * Posts a Runnable once after a delay on a Handler created lazily by the first startTimer call.
 */
package com.x5.x5webview;

import android.os.Handler;

public class TimerUtil {
    private Handler mHandler;

    public void startTimer(Runnable run,long time){
        // A null task or a delay of zero or less is dropped silently, so nothing ever runs for it.
        if (run == null){
            return;
        }
        if (time <= 0){
            return;
        }
        // The no-argument Handler binds to the Looper of the calling thread, so the first call
        // must come from a thread that has one; the task later runs on that thread.
        if (mHandler == null){
            mHandler = new Handler();
        }
        mHandler.postDelayed(run,time);
    }

}
