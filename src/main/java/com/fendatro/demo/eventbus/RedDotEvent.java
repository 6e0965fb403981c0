/*
 * Carries a red-dot flag. The field is package-private, so same-package code can also change it
 * directly.
 */
package com.fendatro.demo.eventbus;

/**
 * 小红点刷新事件
 */

public class RedDotEvent {
    boolean isRedDot;

    public RedDotEvent(boolean isRedDot) {
        this.isRedDot = isRedDot;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setRedDot(boolean redDot) {
        isRedDot = redDot;

    }
}
