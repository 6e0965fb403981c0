/*
 * Serializable BaseData response whose info is an InfoBean, which extends AuthenMsg and adds the
 * int use_heart; info is the only field here with a setter.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * 心跳返回：info 中为实名制弹框信息及是否继续心跳
 */
public class HeartBeat extends BaseData implements Serializable {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean extends AuthenMsg {

        private int use_heart;

        public int getUse_heart() {
            return use_heart;
        }
    }
}
