package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: with no Alipay app or cashier here, no order is ever paid.
 * pay() answers in Alipay's result format "resultStatus={..};memo={..};result={..}" with the
 * user-cancelled status 6001, unless a test has set another answer with setResult.
 */
public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static volatile String sResult = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * 发起支付，阻塞到有结果为止（调用方在子线程里调用）
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return sResult;
    }

    /**
     * For tests: the result string every later pay() answers; null restores the unpaid answer.
     */
    public static void setResult(String result) {
        sResult = result == null ? UNPAID : result;
    }
}
