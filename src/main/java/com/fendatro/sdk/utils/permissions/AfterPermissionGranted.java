/*
 * Method annotation kept at runtime with one int value, so reflection can find the method to run
 * once permissions are granted.
 */
package com.fendatro.sdk.utils.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类名称: com.fendatro.sdk.utils.permissions.AfterPermissionGranted
 * 说明: 标记权限授予后执行的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterPermissionGranted {
    int value();
}
