/*
 * Gives empty bodies to most LogReportBuild hooks, so a subclass only has to implement the seven
 * it leaves abstract (initLogReport, onGetOrderReport, onLoginReport, onPayReport,
 * onRegisterReport, onRegisterErrorReport and onResumeReport) and override any empty one it needs.
 * Adds one extra non-abstract hook, onPayEmulatedReport, which also does nothing by default.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;

import java.util.Map;

public abstract class LogReportAdapter extends LogReportBuild {
    @Override
    public void setData(Map<String, Object> map) {

    }

    @Override
    public void setDataObeject(Object obj) {

    }

    @Override
    public void onReportInterval(String actionKey, Object... extras) {

    }

    @Override
    public void onReportRightNow(String actionKey, Object... extras) {

    }

    @Override
    public void onEventReport(Object param) {

    }

    /**
     * Keeps no reference to the handler, so an observer passed here never gets onDataBack unless a
     * subclass overrides this.
     */
    @Override
    public void setDataCallback(IReportObserver handler) {

    }

    @Override
    public void reSetUrl() {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void onLogoutReport() {

    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData data) {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Stays protected to match the base declaration; an override may widen it to public but may
     * not narrow it.
     */
    @Override
    protected void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onPauseReport(Activity activity) {

    }

    @Override
    protected void onStopReport(Activity activity) {

    }

    @Override
    protected void onDestroyReport(Activity activity) {

    }

    @Override
    protected void onRestartReport(Activity activity) {

    }

    @Override
    public void onCreateReport(Context context) {

    }

    @Override
    public void onRetainReport(Context context) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }


    /**
     * Report of an emulated payment
     *
     * @param payParams  the payment parameter
     * @param orderId    the order id
     * @param cbResult   success or failure
     */
    public void onPayEmulatedReport(PayParams payParams, String orderId, boolean cbResult) {

    }
}
