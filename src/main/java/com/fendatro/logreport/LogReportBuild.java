package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Map;

/**
 * Abstract class to report to the basic interface of the log
 * <pre>
 * Report data interface and flow introduction
 *        onCreateReport
 *           |
 *        onResumeReport
 *           |
 *         login
 *           |
 *        onLoginReport
 *           |
 *         pay
 *           |
 *        getOrder         --->  onGetOrderReport
 *           |
 *       onPayReport       --->  the order result report
 *
 *       logout
 *
 *     onLogoutReport      --->  logout report
 * </pre>
 *
 */
public abstract class LogReportBuild {
    /**
     * 初始化日志上报
     * @param context Application context
     */
    public abstract void initLogReport(Context context);

    /**
     * java map 传入数据
     *
     * @param object 数据
     */
    public abstract void setData(Map<String,Object> object);

    /**
     * java Object obj 传入数据
     *
     * @param object 数据
     */
    public abstract void setDataObeject(Object object);

    //订单处理接口

    /**
     * Report starts to pay
     *
     * @param payParams the payment parameter
     */
    public abstract void onGetOrderReport(PayParams payParams);

    //登陆接口

    /**
     * login after reporting
     *
     * @param loginReturn return information after login looked in LoginReturn class
     */
    public abstract void onLoginReport(LoginReturn loginReturn);

    //支付所有提供给cp的方法

    /**
     * Report on payment results
     *
     * @param payParams the payment parameter
     * @param orderId the order id
     * @param cbResult success or failure
     */
    public abstract void onPayReport(PayParams payParams, String orderId, boolean cbResult);

    /**
     * 注册上报
     *
     * @param userName the name of the registered user
     */
    public abstract void onRegisterReport(Activity activity, String userName);

    /**
     * 注册错误上报
     *
     * @param errorCode 错误码
     * @param errorMsg 错误原因
     */
    public abstract void onRegisterErrorReport(int errorCode, String errorMsg);

    /**
     * Report when the activity resumes
     */
    public abstract void onResumeReport(Activity activity);

    /**
     * Interval report
     *
     * @param actionKey action key
     * @param extras    attach data
     */
    public abstract void onReportInterval(String actionKey, Object... extras);

    /**
     * Report right now
     *
     * @param actionKey action key
     * @param extras    attach data
     */
    public abstract void onReportRightNow(String actionKey, Object... extras);

    /**
     * Event report
     *
     * @param param event data
     */
    public abstract void onEventReport(Object param);

    /**
     * @param handler The observer will be notified when the data comes back
     */
    public abstract void setDataCallback(IReportObserver handler);

    /**
     * Reset url for the next start
     */
    public abstract void reSetUrl();

    /**
     * Submit extended user data
     */
    public abstract void submitExtendData(Activity activity, UserExtraData data);

    /**
     * When this method is called, game need to exit.
     * But you can put some data recording operation
     */
    public abstract void onExitResult();

    /**
     * Logout(switch account)
     * 登出时候的触发的接口。
     */
    public abstract void onLogoutReport();

    //activity life cycle
    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    /**
     * Each lifecycle hook below is named after the Activity callback it reports on; every concrete
     * subclass must implement all of them, even with an empty body.
     */
    public abstract void onConfigurationChangedReport(Configuration newConfig);

    /**
     * Protected, like the stop, destroy and restart hooks, so only this package and subclasses can
     * call it; the other lifecycle hooks are public.
     */
    protected abstract void onNewIntentReport(Intent intent);

    public abstract void onPauseReport(Activity activity);

    protected abstract void onStopReport(Activity activity);

    protected abstract void onDestroyReport(Activity activity);

    protected abstract void onRestartReport(Activity activity);

    /**
     * Takes a Context, not an Activity, so an Application context is accepted here, as with
     * initLogReport.
     */
    public abstract void onCreateReport(Context context);

    public abstract void onRetainReport(Context context);

    /**
     * Only the outgoing Bundle is passed; this class has no matching restore hook.
     */
    public abstract void onSaveInstanceStateReport(Bundle outState);
}
