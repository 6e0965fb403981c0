/*
 * Shows a newly created account and password after a quick registration and offers to bind a phone
 * or enter the game; otherwise it closes itself after a short countdown. startDialog packs the
 * credentials into the fragment arguments, and initView reads them back into the hint views. A
 * java.util.Timer drives the countdown on a background thread and posts label updates to the UI
 * thread. Every exit path (bind link, enter button, close icon, dismissal) cancels the timer.
 * After the first layout a screenshot is saved to the gallery, and onDismiss calls getLogin on the
 * session's Ys_wz_0001 object when one exists.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.ScreenshotUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Des:快速登陆绑定手机号码
 */
public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it; it is set only through startDialog.
     */
    private static Activity mActivity;
    private static final String ACCOUNTTAG = "account";
    private static final String PSDTAG = "psd";
    private ImageView fendatro_iv_close_dia;
    private String account;
    private String psd;
    private TextView fendatro_account_hint,fendatro_psd_hint;
    private Timer timer = new Timer();
    /**
     * Seconds left on the countdown label. It starts at 3 and goes back to 3 when the timer
     * dismisses the dialog.
     */
    private int cnt = 3;
    private Button fendatro_btn_entergame_afterregsuc;

    /**
     * Adds the dialog with commitAllowingStateLoss, so it can be shown even after the activity has
     * saved its state; the transaction can then be lost if that state is restored.
     */
    public static void startDialog(Activity activity, String account, String psd) {
        mActivity = activity;
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNTTAG, account);
        bundle.putString(PSDTAG, psd);
        RegisterQuickDialog register = new RegisterQuickDialog();
        register.setArguments(bundle);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(register, "giftBagDialog");
        transaction.commitAllowingStateLoss();
    }

    private TextView fendatro_bindphone_afterregsuc,fendatro_tv_top_title;

    @Override
    public void initView(View view) {
        // getArguments holds these keys only when the dialog was created through startDialog.
        account = getArguments().getString(ACCOUNTTAG);
        psd = getArguments().getString(PSDTAG);

        fendatro_bindphone_afterregsuc = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_bindphone_afterregsuc"));
        fendatro_bindphone_afterregsuc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fendatro_bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                // The timer is cancelled first so that a pending tick cannot relabel or dismiss
                // after the binding dialog takes over.
                new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });

        fendatro_btn_entergame_afterregsuc = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_entergame_afterregsuc"));
        fendatro_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                dismissAllowingStateLoss();
            }
        });

        // Runs at once and then every 1000 ms. The label text and the decrement happen in the
        // posted Runnable on the UI thread, while the cnt < 0 check runs on the timer thread and
        // sees the value from the last completed update. The label reads 3, 2, 1, 0, and a tick
        // after cnt reaches -1 dismisses the dialog.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fendatro_btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {
                        fendatro_btn_entergame_afterregsuc.setText("进入游戏("+cnt+")");
                        cnt -= 1;
                    }
                });
                if (cnt < 0) {
                    cnt = 3;
                    dismissAllowingStateLoss();
                }
            }
        }, 0, 1000);

        fendatro_account_hint = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_account_hint"));
        fendatro_account_hint.setText(account);
        fendatro_psd_hint = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_psd_hint"));
        fendatro_psd_hint.setText(psd);
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        // Waits for the first global layout so the dialog is drawn before the screenshot is taken.
        // BaseInfo.gContext must be an Activity; otherwise the cast throws and the exception is
        // only printed.
        fendatro_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ScreenshotUtils.copytocustompicturelib((Activity) BaseInfo.gContext);
                    ToastUtils.toastShow(mContext, "截图已存至相册");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removed after the try block, so the screenshot is attempted at most once even
                // when it fails.
                fendatro_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_register_quick";
    }

    @Override
    public void onClick(View view) {
        if (timer != null) {
            timer.cancel();
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling here also covers dismissals that did not come through a click handler;
        // repeated calls to Timer.cancel have no effect.
        timer.cancel();
        // getLogin runs after dismissal only when the session info holds a Ys_wz_0001 object.
        if (BaseInfo.gSessionObj.getInfo().getYs_wz_0001()!=null)
            BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getLogin();
    }
}
