package com.fendatro.sdk.net.utilss;

/**
 * 字符串工具
 */
public class StringHelper {

    /**
     * 不为 null 且不全是空白时返回 true
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
