/*
 * Linear search that compares each element to value with equals; an empty array gives false.
 */
package com.fendatro.sdk.utils;

/**
 * 数组工具
 */
public class Arrays {

    /**
     * 数组中是否包含该字符串
     */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
