/*
 * Adapts the SDK's reporting hooks to the Reporter library. initLogReport configures the reporter
 * with the heartbeat URL; onCreateReport installs the game parameters, the OAID and a listener
 * that forwards returned data to the callback registered through setDataCallback. Login and logout
 * share a flag so that onLine and offLine run in alternation. setData adjusts session time and
 * heartbeat use, and the two report methods pass straight through.
 */
package com.fendatro.logreport.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.logreport.IReportObserver;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogReportSDK extends LogReportAdapter {
    /**
     * Set by setDataCallback and read by the Reporter listener, so it must be set before data
     * arrives or the forward dereferences null.
     */
    IReportObserver iReportObserver;
    /**
     * True between an accepted login and the next logout; repeated calls of either kind are
     * ignored.
     */
    private boolean isLogin;

    @Override
    public void initLogReport(Context context) {
        // The context passed in must be an Application, since it is cast to one here.
        Logger.init(((Application) context));
        Logger.i("Reporter init begin");
        // The report URL is the logs domain plus "/sdk/heart", the same one reSetUrl applies
        // again.
        Reporter.init(context, new ReportAssemble.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                .setUrlConfig(UrlConfig
                        .createUriConfig("", BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart"))
                .build(), new TaskMaker.InitCallback() {
            @Override
            public void onSuccess() {
                Logger.i("Reporter init success");
            }
        });
        Logger.i("Reporter init end");
    }

    @Override
    public void onCreateReport(Context context) {
        // A new GameParam starts with an empty cache, so its map is built the first time the
        // reporter asks for it.
        Reporter.setGameParam(new GameParam());
        // 支持 oaid
        Reporter.setOaid(BaseInfo.gOAId);
        Reporter.addBusObserver(new com.fendatro.reporter.observer.IReportObserver() {

            @Override
            public void onDataArrived(String result) {
                Log.i("onDataArrived result is " + result);
                // The outer instance is named explicitly because this code runs inside the
                // anonymous listener.
                LogReportSDK.this.iReportObserver.onDataBack(result);
            }
        });
    }

    @Override
    public void setDataCallback(IReportObserver iReportObserver) {
        this.iReportObserver = iReportObserver;
    }

    @Override
    public void onResumeReport(Activity activity) {
    }

    @Override
    public void onRegisterErrorReport(int code, String reason) {
    }

    @Override
    public void onRegisterReport(Activity activity, String userName) {
    }

    @Override
    public void onLoginReport(LoginReturn userAuth) {
        Logger.i("onLoginReport");
        // A second login without a logout in between only logs a message and skips onLine.
        if (isLogin) {
            Logger.i(new Exception("has already invoke onLoginReport,can't do it again").toString());
            return;
        }
        isLogin = true;
        // The anti-addiction value is sent only when that info block exists; the empty-string
        // concatenation turns it into text.
        if (userAuth.getInfo().getYs_wz_0001() != null) {
            // 防沉迷
            Reporter.setFcm("" + userAuth.getInfo().getYs_wz_0001().getLogin());
        }
        Reporter.setUserUniqueId(userAuth.getInfo().getUid(), userAuth.getInfo().getUname());
        // Goes online only after the user id and name are set above.
        Reporter.onLine();
    }

    @Override
    public void onLogoutReport() {
        // A logout with no accepted login only logs and skips offLine.
        if (!isLogin) {
            Logger.i(new Exception("has already invoke onLogoutReport,can't do it again").toString());
            return;
        }
        isLogin = false;
        Reporter.offLine();
    }

    @Override
    public void onGetOrderReport(PayParams payParams) {

    }

    @Override
    public void onPayReport(PayParams payParams, String orderId, boolean isSuccess) {
    }

    @Override
    public void setData(Map<String, Object> params) {
        if (params == null)
            return;
        // Unboxing requires "heart_time" to be present as an Integer; a missing key throws
        // NullPointerException.
        int time = (Integer) params.get("heart_time");
        // Zero keeps the current session time; otherwise seconds become milliseconds, e.g. 30
        // becomes 30000.
        if (time != 0)
            TaskMaker.getInstance().getReportAssemble().setSessionTime(TimeUnit.SECONDS.toMillis(time));
        // Only 1 and 0 change heartbeat use; any other value leaves it as it was.
        int heart = (Integer) params.get("use_heart");
        if (heart == 1)
            TaskMaker.getInstance().getReportAssemble().setUseheart(true);
        else if (heart == 0)
            TaskMaker.getInstance().getReportAssemble().setUseheart(false);
    }

    @Override
    public void setDataObeject(Object obj) {
    }

    @Override
    public void reSetUrl() {
        Reporter.reSetUrl(UrlConfig
                .createUriConfig("", BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart"));
    }

    @Override
    public void onReportInterval(String tag, Object... args) {
        // Tag and arguments are forwarded unchanged for batched reporting, while onReportRightNow
        // below sends them for immediate reporting.
        Reporter.reportInterval(tag, args);
    }

    @Override
    public void onReportRightNow(String tag, Object... args) {
        Reporter.reportRightNow(tag, args);
    }
}
