/*
 * Debounces clicks with its own static timestamp, separate from the one in CommonUtils. Each call
 * updates it, so calls 300 ms apart with time 500 keep returning true.
 */
package com.fendatro.sdk.utils;

/**
 * 防止快速重复点击
 */
public class IsFastClickUtils {

    private static long lastClickTime;

    /**
     * 距上一次调用不足 time 毫秒时返回 true
     */
    public static boolean isFastClick(long time) {
        long currentTime = System.currentTimeMillis();
        boolean isFast = currentTime - lastClickTime < time;
        lastClickTime = currentTime;
        return isFast;
    }
}
