package com.fendatro.sdk.model;

/**
 * H5 通知事件（EventBus），type 如 "service_red_dot"
 */
public class JsBridge {

    private String type;

    public String getType() {
        return type;
    }
}
