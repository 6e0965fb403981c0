/*
 * Static registry of server domains and endpoint builders. initDomain sets all five domain fields
 * to one value and derives URL_SM_PAY. Each getter then appends a fixed path to one of those
 * fields, so a call made before initDomain returns a string starting with "null". addRequestId and
 * addTraceId append a query parameter unless the URL is empty or already contains that parameter's
 * name.
 */
package com.fendatro.sdk.net.service;

import android.text.TextUtils;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 服务器域名和接口地址
 */
public class BaseService {

    public static String COMMON_DOMAIN_FACE;
    public static String COMMON_DOMAIN_ADNOTIFY;
    public static String COMMON_DOMAIN_BDLOGS;
    public static String COMMON_DOMAIN_IMAGE;
    public static String COMMON_DOMAIN_POSTER;

    //扫码支付二维码图片地址，后面接编码后的支付链接
    public static String URL_SM_PAY;

    //备用域名列表
    private static final List<String> DOMAIN_FACES = new ArrayList<>();
    private static final List<String> DOMAIN_ADNOTIFYS = new ArrayList<>();
    private static final List<String> DOMAIN_BDLOGSS = new ArrayList<>();
    private static final List<String> DOMAIN_IMAGES = new ArrayList<>();
    private static final List<String> DOMAIN_POSTERS = new ArrayList<>();

    //本次启动的追踪id
    private static final String TRACE_ID = UUID.randomUUID().toString().replace("-", "");

    /**
     * 设置所有域名
     */
    public static void initDomain(String domain) {
        COMMON_DOMAIN_FACE = domain;
        COMMON_DOMAIN_ADNOTIFY = domain;
        COMMON_DOMAIN_BDLOGS = domain;
        COMMON_DOMAIN_IMAGE = domain;
        COMMON_DOMAIN_POSTER = domain;
        // Derived after the image domain is set: domain D gives "D/sdk/qrcode?url=", and callers
        // append the encoded link.
        URL_SM_PAY = COMMON_DOMAIN_IMAGE + "/sdk/qrcode?url=";
    }

    /**
     * Each of these getters returns the live list, so an entry added by one caller is seen by
     * every other caller.
     */
    public static List<String> getDOMAIN_FACES() {
        return DOMAIN_FACES;
    }

    public static List<String> getDOMAIN_ADNOTIFYS() {
        return DOMAIN_ADNOTIFYS;
    }

    public static List<String> getDOMAIN_BDLOGSS() {
        return DOMAIN_BDLOGSS;
    }

    public static List<String> getDOMAIN_IMAGES() {
        return DOMAIN_IMAGES;
    }

    public static List<String> getDOMAIN_POSTERS() {
        return DOMAIN_POSTERS;
    }

    //接口
    public static String getBASE_URL() {
        // The FACE-based paths: with domain D, this returns "D/sdk/api".
        return COMMON_DOMAIN_FACE + "/sdk/api";
    }

    //第三方登录
    public static String getTHIRD_LOGIN_URL() {
        return COMMON_DOMAIN_FACE + "/sdk/third_login";
    }

    //支付方式切换
    public static String getPayChange_URL() {
        return COMMON_DOMAIN_FACE + "/sdk/pay_change";
    }

    //支付
    public static String getPay_URL() {
        return COMMON_DOMAIN_FACE + "/sdk/pay";
    }

    //错误日志
    public static String getURL_ERRORLOG() {
        // Log endpoints read COMMON_DOMAIN_BDLOGS, which initDomain sets equal to the others, but
        // the field can be reassigned on its own.
        return COMMON_DOMAIN_BDLOGS + "/sdk/errorlog";
    }

    //事件追踪
    public static String getURL_Event_TRACE() {
        return COMMON_DOMAIN_BDLOGS + "/sdk/event";
    }

    //登录/支付错误上报
    public static String getURL_ADDRESSES() {
        return COMMON_DOMAIN_BDLOGS + "/sdk/addresses";
    }

    //广点通 查询
    public static String getSDK_UP_DATA_GDT() {
        return COMMON_DOMAIN_ADNOTIFY + "/sdk/gdt_check";
    }

    //广点通 上报
    public static String getURL_GDTREPORT_SUC() {
        return COMMON_DOMAIN_ADNOTIFY + "/sdk/gdt_report";
    }

    /**
     * Returns the same 32-character id for the whole process, since TRACE_ID is a UUID with its
     * dashes removed, created once at class load.
     */
    public static String getTrace_id() {
        return TRACE_ID;
    }

    public static String addRequestId(String url) {
        // Any occurrence of "request_id" counts, including inside a longer name or a value.
        if (TextUtils.isEmpty(url) || url.contains("request_id")) {
            return url;
        }
        Random random = new Random();
        int mathRandomInt = random.nextInt(65535);//0~65534之间的随机数
        // Hash of app key, current milliseconds and the random number; two calls in the same
        // millisecond differ only through the random value.
        String md5RequestId = MD5.getMD5String(BaseInfo.gAppKey + System.currentTimeMillis() + mathRandomInt);
        // Uses & when a query already exists: "D/sdk/api" becomes "D/sdk/api?request_id=<md5>",
        // while "D/x?a=1" becomes "D/x?a=1&request_id=<md5>".
        return url + (url.contains("?") ? "&" : "?") + "request_id=" + md5RequestId;
    }

    public static String addTraceId(String url) {
        if (TextUtils.isEmpty(url) || url.contains("trace_id")) {
            return url;
        }
        // Same skip and separator rules as addRequestId, but the value is fixed per process, so
        // every URL in one run carries the same trace_id.
        return url + (url.contains("?") ? "&" : "?") + "trace_id=" + getTrace_id();
    }

}
