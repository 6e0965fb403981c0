/*
 * Tests whether text is blank after trimming, so "  " is blank but " a " is not.
 */
package com.fendatro.sdk.utils;

/**
 * 字符串工具
 */
public class StringHelper {

    /**
     * 为 null、空串或只有空白时返回 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
