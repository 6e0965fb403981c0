/*
 * Shared request constants: the two keys that select a client in OkHttpManger, and the method
 * codes that buildRequest compares against.
 */
package com.fendatro.sdk.Okhttp;

/**
 * -Description：请求参数封装
 */

public class HttpActionParams {

    public static String standardClient = "standardClient";
    public static String shortConnectClient = "shortConnectClient";

    // 请求方法
    public static String method = "POST";
    // 编码
    public static String encode = "utf8";
    // post 请求方法
    public static int PostMethod = 1;
    // get 请求方法
    public static int GetMethod = 2;

}
