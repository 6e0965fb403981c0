/*
 * Collects the settings for X5Init through chained setters; build hands the builder to X5Init,
 * which reads only its activity.
 */
package com.x5.x5webview;

import android.app.Activity;

public class X5InitBuilder {
    public  Activity mActivity;
    public  boolean  isShowDialog;
    public  String dialogMsg;

    public X5InitBuilder(Activity activity) {
        mActivity = activity;
    }

    public X5InitBuilder isShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }

    /**
     * Also replaces the activity given to the constructor.
     */
    public X5InitBuilder showDialogMsg(Activity activity, String msg) {
        mActivity = activity;
        dialogMsg = msg;

        return this;
    }

    /**
     * 创建实例
     */
    public X5Init build() {
        return new X5Init(this);
    }

    /**
     * 预留的参数设置方法，目前直接返回自身
     */
    public X5InitBuilder addParams() {

        return this;
    }


}
