/*
 * Carries one message string, fixed at construction and read through getMsg.
 */
package com.fendatro.demo.eventbus;

public class GetEventNotify {
    private String mMsg;

    public GetEventNotify(String mMsg) {
        this.mMsg = mMsg;
    }

    public String getMsg() {
        return mMsg;
    }
}
