/*
 * Plain holder with two public mutable fields, an int state and a String result.
 */
package com.fendatro.sdk.net.net;

/**
 * HttpUtility 一次请求的结果：状态码和返回内容（或错误信息）
 */
public class HttpCallResult {

    public int state;

    public String result;
}
