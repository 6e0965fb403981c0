/*
 * Immutable event carrying a single read flag string for its subscribers.
 */
package com.fendatro.demo.eventbus;

/**
 * 公告已读事件：read 为 "0" 时刷新红点
 */
public class RedPointShowEvent {

    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
