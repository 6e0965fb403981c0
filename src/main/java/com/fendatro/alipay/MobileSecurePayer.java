/*
 * Starts an Alipay payment on a background thread and reports its outcome twice, through
 * SDK.onResult and an EventBus PayResultEvent, using code 10 for success, 33 for cancel and 11 for
 * any failure. pay returns true at once, before any result exists.
 */
package com.fendatro.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.fendatro.SDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;

public class MobileSecurePayer {
    static String TAG = "MobileSecurePayer";

    /**
     * Holds the task from the latest pay call; each call replaces it.
     */
    PayTask alipay = null;

    public MobileSecurePayer() {

    }

    public boolean pay(final String strOrderInfo, Activity activity) {

        final PayTask task = alipay = new PayTask(activity);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // PayTask.pay blocks until Alipay finishes, which is why this runs off the
                    // calling thread.
                    String result = task.pay(strOrderInfo, true);
                    try {
                        int start = result.indexOf("resultStatus=");
                        // Moves past the opening brace: for "resultStatus={9000};memo=..." indexOf
                        // gives 0, start becomes 14 and end 18, so subStr is 9000.
                        start += "resultStatus={".length();
                        int end = result.indexOf("};memo=");
                        String subStr = result.substring(start, end);
                        ResultChecker rc = new ResultChecker(result);
                        int ret = rc.checkSign();
                        // 1: sign check failed
                        if(ret==1) {
                            SDK.getInstance().onResult(11, "pay fail");
                            EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                        } else if(subStr.equals("9000")) {
                            SDK.getInstance().onResult(10, "pay success");
                            EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
                        } else if(subStr.equals("6001")) {
                            SDK.getInstance().onResult(33, "pay cancel");
                            EventBus.getDefault().post(new PayResultEvent(33, "pay cancel"));
                        } else {
                            SDK.getInstance().onResult(11, "pay fail");
                            EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SDK.getInstance().onResult(11, "pay fail");
                        EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDK.getInstance().onResult(11, "pay fail");
                    EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

}
