/*
 * Lazily created singleton whose initPlatform stores the activity as the global context and copies
 * the app id, app key and channel id from manifest meta-data into BaseInfo's static fields; run it
 * before code reads those fields.
 */
package com.fendatro.sdk;

import android.app.Activity;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

/**
 * 平台初始化：从 manifest 的 meta-data 填好每个请求和界面要读的 BaseInfo
 */
public class ControlCenter {

    private static ControlCenter instance;

    private ControlCenter() {

    }

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public void initPlatform(Activity activity) {
        BaseInfo.gContext = activity;
        BaseInfo.gAppId = CommonUtils.getStringFromMateData(activity, "FENDATRO_APPID");
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APPKEY");
        BaseInfo.gChannelId = CommonUtils.getStringFromMateData(activity, "FENDATRO_CHANNELID");
    }
}
