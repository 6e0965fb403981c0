package com.fendatro.sdk.model;

/**
 * 验证码/修改密码类接口返回
 */
public class GetVerificationCodeResult extends BaseData {
}
