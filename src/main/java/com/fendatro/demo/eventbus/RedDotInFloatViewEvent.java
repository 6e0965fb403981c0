/*
 * Carries a red-dot flag. The field is package-private, so same-package code can also change it
 * directly.
 */
package com.fendatro.demo.eventbus;

public class RedDotInFloatViewEvent {
    boolean isRedDot;

    public RedDotInFloatViewEvent(boolean isRedDot) {
        this.isRedDot = isRedDot;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setRedDot(boolean redDot) {
        isRedDot = redDot;

    }
}
