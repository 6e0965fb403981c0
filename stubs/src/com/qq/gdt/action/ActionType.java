package com.qq.gdt.action;

/**
 * Stand-in for Tencent GDT's ActionType: the action names LogReportSDK logs.
 */
public class ActionType {
    public static final String START_APP = "START_APP";
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
    public static final String COMPLETE_ORDER = "COMPLETE_ORDER";
    public static final String ADD_TO_CART = "ADD_TO_CART";
    public static final String APPLY = "APPLY";
}
