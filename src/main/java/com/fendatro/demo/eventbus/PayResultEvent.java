/*
 * Immutable event carrying a payment result code and its message, read by event-bus subscribers
 * through the getters.
 */
package com.fendatro.demo.eventbus;

/**
 * 支付结果事件：payCode 10 成功，11 失败，33 取消
 */
public class PayResultEvent {

    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
