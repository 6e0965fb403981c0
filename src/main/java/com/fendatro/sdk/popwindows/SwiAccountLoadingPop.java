/*
 * Shows a small transparent popup at the top of the activity saying the saved account is logging
 * in, then starts a 2-second timer on the main looper. If the timer fires, the popup closes and
 * the callback's timeOutLogin runs. If the switch text is tapped first, the timer is cancelled,
 * the popup closes and swiAccount runs instead. setswiAccountCallBack must be called before either
 * path can run.
 */
package com.fendatro.sdk.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BasePopupWindow;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.utils.RUtils;

/**
 * 自动登录提示：显示上次登录的账号，稍等后自动登录，点击切换账号则回到登录界面
 */
public class SwiAccountLoadingPop extends BasePopupWindow implements View.OnClickListener {

    private static final long LOGIN_DELAY = 2000;

    private TextView fendatro_tv_swiaccount_account;
    private TextView fendatro_tv_swiaccount_switch;
    private SwiAccountCallBack swiAccountCallBack;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a field so that removeCallbacks can cancel this same instance. Dismissing before the
     * callback means no popup is left on screen when login starts.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
            swiAccountCallBack.timeOutLogin();
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        initData();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_pop_swiaccount_loading";
    }

    @Override
    public void initView(View view) {
        fendatro_tv_swiaccount_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_swiaccount_account"));
        fendatro_tv_swiaccount_switch = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_swiaccount_switch"));
        // The account name comes from the SDK SharedPreferences key fendatro_account, so an
        // account that was never saved shows an empty name before the suffix.
        fendatro_tv_swiaccount_account.setText(RUtils.getStringKeyForValue(activity, "fendatro_account") + " 正在登录...");
        fendatro_tv_swiaccount_switch.setOnClickListener(this);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }

    public void showPop() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        mHandler.postDelayed(timeOutRunnable, LOGIN_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_tv_swiaccount_switch) {
            // 切换账号，不再自动登录
            mHandler.removeCallbacks(timeOutRunnable);
            dismiss();
            swiAccountCallBack.swiAccount();
        }
    }
}
