package com.fendatro.sdk.utils;

/**
 * 支付流程的全局标记位
 */
public class Constants {

    /**
     * 支付成功的回调标记位
     */
    public static boolean ISPAYCALLBACK = false;

    /**
     * 支付弹窗是否正在显示
     */
    public static boolean TWPAYDIALOGSHOWING = false;

    /**
     * 是否拉起了网页支付（WebReActivity）
     */
    public static boolean ISWEBPAY = false;
}
