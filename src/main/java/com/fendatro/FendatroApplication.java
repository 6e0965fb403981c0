/*
 * Boots the app in two phases: attachBaseContext, which Android calls before onCreate, does its
 * work only in the main process, while onCreate runs in every process. isMainProcess decides this
 * by matching this process id and the package name against the running process list, and only then
 * are the hidden-API warning dialog suppressed, Log initialised and the base context handed to
 * SDK.
 */
package com.fendatro;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.crash.CrashUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class FendatroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Nothing here checks the process, so crash handling, SDK start-up and log reporting also
        // run in secondary processes.
        Log.i("application onAppCreate");
        CrashUtil.getInstance().init(this);
        SDK.getInstance().onAppCreate(this);
        LogReportUtils.getDefault().initLogReport(this);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary processes stop here, so Log.init and SDK.onAppAttachBaseContext run only in
        // the main process.
        if (!isMainProcess()) {
            return;
        }
        closeAndroidPDialog();
        Log.init(this);
        Log.i("application attachBaseContext");
        SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts as main; other processes of
            // the app carry a name with a suffix after the package name.
            if (process.pid == myPid && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    // 解决在Android9.0上反复弹出提示框的问题
    private void closeAndroidPDialog(){
        try {
            // This first step only makes the constructor accessible; any failure is printed and
            // ignored so the second step still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting the flag on the current ActivityThread makes the platform treat the
            // hidden-API warning as already shown, so the dialog is not raised again.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
