/*
 * Non-cancelable dialog with two panes that swap visibility: a LoginByAccountView_tencent created
 * in code and placed in the content frame, and a quick-registration form. Registration passes the
 * trimmed account and password to LoginDialog.register, and the has-account link switches back to
 * the login pane. The register click and each pane switch are reported to LogReportUtils, and
 * inflation is reported with code 30.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.login.LoginByAccountView_tencent;
import com.fendatro.sdk.utils.RUtils;

/**
 * QQ/微信版的账号登录界面（从选择登录方式界面进入）：账号登录页面和快速注册页面
 */
public class LoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_top_title;
    /**
     * Holds the login pane; it is hidden while the registration pane is visible.
     */
    private FrameLayout fendatro_fl_login_content;
    //快速注册页面
    private LinearLayout fendatro_ll_register;
    private EditText fendatro_et_register_account;
    private EditText fendatro_et_register_password;
    private Button fendatro_btn_register;
    private TextView fendatro_tv_has_account;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_login_tencent";
    }

    @Override
    public void initView(View mConvertView) {
        setCancelable(false);

        fendatro_tv_top_title = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_fl_login_content = (FrameLayout) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_fl_login_content"));
        fendatro_ll_register = (LinearLayout) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_ll_register"));
        fendatro_et_register_account = (EditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_et_register_account"));
        fendatro_et_register_password = (EditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_et_register_password"));
        fendatro_btn_register = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_register"));
        fendatro_tv_has_account = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_has_account"));

        // 登录页面只有代码里的构造方法会初始化
        fendatro_fl_login_content.addView(new LoginByAccountView_tencent(mContext, this));

        // Only the two registration-pane controls listen on this dialog.
        fendatro_btn_register.setOnClickListener(this);
        fendatro_tv_has_account.setOnClickListener(this);

        // Sent after all views are found and the login pane is added.
        onInflateFinishReport(mConvertView, "30");
    }

    // 切换显示快速注册界面
    public void showRegisterQuickView() {
        // Public way to switch panes: it reports first, then swaps visibility and sets the title
        // to the registration text.
        LogReportUtils.getDefault().onReportInterval("20");
        // Only visibility changes, so text typed in either pane is kept when switching back.
        fendatro_fl_login_content.setVisibility(View.GONE);
        fendatro_ll_register.setVisibility(View.VISIBLE);
        fendatro_tv_top_title.setText("快速注册");
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_register) {
            LogReportUtils.getDefault().onReportInterval("60");
            // No check is done here, so empty strings go straight to LoginDialog.register after
            // trimming.
            LoginDialog.register(mContext, fendatro_et_register_account.getText().toString().trim(),
                    fendatro_et_register_password.getText().toString().trim());
        } else if (v == fendatro_tv_has_account) {
            // 已有账号，回到账号登录
            LogReportUtils.getDefault().onReportInterval("100");
            // Reverses showRegisterQuickView and restores the login title.
            fendatro_ll_register.setVisibility(View.GONE);
            fendatro_fl_login_content.setVisibility(View.VISIBLE);
            fendatro_tv_top_title.setText("登录");
        }
    }
}
