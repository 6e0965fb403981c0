/*
 * Fields shared by the response models that extend it: ret, msg and sessionid, where sessionid has
 * a getter but no setter.
 */
package com.fendatro.sdk.model;

/**
 * 所有接口返回数据的基类：ret（1 为成功）、msg、sessionid
 */
public class BaseData {

    private int ret;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}
