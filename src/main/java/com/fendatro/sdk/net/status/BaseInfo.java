/*
 * Holds SDK-wide runtime state as public static fields that any class reads and writes directly.
 * There is no locking and no persistence, so values last only as long as the process;
 * internal_imei starts as an empty list and isShowFloatView starts true.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK运行时的全局信息（上下文、appid、渠道、登录会话等）
 */
public class BaseInfo {

    public static Context gContext;

    public static String gAppId;

    public static String gAppKey;

    public static String gChannelId;

    public static String gOAId;

    //服务器返回的sessionid，之后的请求以phpsessid带上
    public static String tempPhpsessid;

    //当前登录的会话
    public static LoginReturn gSessionObj;

    //支付渠道 WX / ZFB
    public static String PayType;

    //用户协议地址
    public static String argeement_url;

    //内部测试设备imei
    public static List<String> internal_imei = new ArrayList<>();

    //是否显示悬浮窗
    public static boolean isShowFloatView = true;

}
