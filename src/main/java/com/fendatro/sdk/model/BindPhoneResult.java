package com.fendatro.sdk.model;

/**
 * 绑定手机（bind_phone）返回
 */
public class BindPhoneResult extends BaseData {
}
