/*
 * Lazily created singleton holding the current payment's PayParams. SDK.onResult reads it on pay
 * success or failure to build its reports. It stays null until setPayParams is called.
 */
package com.fendatro.connect;

import com.fendatro.PayParams;

/**
 * 保存当前这笔支付的参数，支付界面从这里读取
 */
public class ConnectSDK {

    private static ConnectSDK instance;
    private PayParams payParams;

    private ConnectSDK() {

    }

    public static ConnectSDK getInstance() {
        if (instance == null) {
            instance = new ConnectSDK();
        }
        return instance;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }
}
