/*
 * Thin wrapper that sends OAID setting, initialization and crash reporting to the ZDCrash
 * singleton, handing it the Application and a fixed config on init.
 */
package com.fendatro.sdk.utils.crash;

import android.app.Application;

import com.renreria.crash.CrashConfig;
import com.renreria.crash.ZDCrash;

/**
 * className: com.fendatro.sdk.utils.crash.CrashUtil
 * description: 增加crash上报的工具类
 */
public class CrashUtil {

    // 当前工具类的实例对象
    private static CrashUtil mInstance = null;

    /**
     * Creates the single instance lazily on the first call; the wrapper holds no state, so every
     * call reaches the same ZDCrash singleton.
     */
    public static CrashUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CrashUtil();
        }
        return mInstance;
    }

    /**
     * 设置oaid
     *
     * @param oaid 设备的oaid
     */
    public void setOaid(String oaid) {
        ZDCrash.getInstance().setOaid(oaid);
    }

    /**
     * 初始化crash上报
     */
    public void init(Application application) {
        // The built config turns on logging and fixes the platform and SDK version values the
        // crash library receives on each init.
        CrashConfig crashConfig = new CrashConfig.Builder()
                .showLog(true)//显示log打印
                .setPlatform(3)//设置平台类型
                .setSdkVersion("1.2.1")//设置sdk版本
                .build();

        ZDCrash.getInstance().init(application, crashConfig);
    }

    /**
     * 上报crash
     */
    public void report() {
        ZDCrash.getInstance().reportCrash();
    }
}
