/*
 * Login dialog that switches between an account page and a phone page with a radio group, and can
 * swap the whole login block for a quick-registration block. Opening registration asks the server
 * for a random account and password to fill the fields; submitting registers it and hands the same
 * credentials to LoginControl's auto-login. Most user actions send an interval report code to
 * LogReportUtils before acting. register is static and package-visible so other dialogs can reuse
 * it.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 登录界面：账号登录 / 手机登录两个页面，以及快速注册页面
 */
public class LoginDialog extends BaseDialogFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView fendatro_tv_top_title;
    //登录页面
    private LinearLayout fendatro_ll_login;
    private RadioGroup fendatro_rg_login_type;
    private RadioButton fendatro_rb_login_account;
    private RadioButton fendatro_rb_login_phone;
    private FrameLayout fendatro_fl_login_content;
    private TextView fendatro_tv_register_quick;
    private LoginByAccountView mLoginByAccountView;
    private LoginByPhoneNunView mLoginByPhoneNunView;
    //快速注册页面
    private LinearLayout fendatro_ll_register;
    private EditText fendatro_et_register_account;
    private EditText fendatro_et_register_password;
    private TextView fendatro_tv_random_account;
    private Button fendatro_btn_register;
    private TextView fendatro_tv_has_account;
    private TextView fendatro_tv_agreement;

    @Override
    public String getLayoutId() {
        // The layout is named as a string, as the view ids below are resolved by name through
        // RUtils.
        return "fendatro_dialog_login";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View mConvertView) {
        // Not cancelable, so the back key or an outside tap cannot close the login flow.
        setCancelable(false);

        fendatro_tv_top_title = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_top_title"));

        fendatro_ll_login = (LinearLayout) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_ll_login"));
        fendatro_rg_login_type = (RadioGroup) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_rg_login_type"));
        fendatro_rb_login_account = (RadioButton) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_rb_login_account"));
        fendatro_rb_login_phone = (RadioButton) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_rb_login_phone"));
        fendatro_fl_login_content = (FrameLayout) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_fl_login_content"));
        fendatro_tv_register_quick = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_register_quick"));

        fendatro_ll_register = (LinearLayout) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_ll_register"));
        fendatro_et_register_account = (EditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_et_register_account"));
        fendatro_et_register_password = (EditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_et_register_password"));
        fendatro_tv_random_account = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_random_account"));
        fendatro_btn_register = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_register"));
        fendatro_tv_has_account = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_has_account"));
        fendatro_tv_agreement = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_agreement"));

        // 两个登录页面只有代码里的构造方法会初始化
        mLoginByAccountView = new LoginByAccountView(mContext);
        mLoginByPhoneNunView = new LoginByPhoneNunView(mContext);
        // Both pages are stacked in one FrameLayout and shown or hidden by visibility.
        fendatro_fl_login_content.addView(mLoginByAccountView);
        fendatro_fl_login_content.addView(mLoginByPhoneNunView);
        // The phone page starts hidden to match the account button being checked next.
        mLoginByPhoneNunView.setVisibility(View.GONE);

        // The account button is checked before the listener is attached, so setup raises no change
        // callback and no phone-page report.
        fendatro_rb_login_account.setChecked(true);
        fendatro_rg_login_type.setOnCheckedChangeListener(this);
        fendatro_tv_register_quick.setOnClickListener(this);
        fendatro_tv_random_account.setOnClickListener(this);
        fendatro_btn_register.setOnClickListener(this);
        fendatro_tv_has_account.setOnClickListener(this);
        fendatro_tv_agreement.setOnClickListener(this);

        // Channels other than "1" and "68" get a flat blue title bar in place of the layout's
        // background.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            // 设置标题栏的背景
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
        }

        // Passes report code "30" with the inflated view once setup is done.
        onInflateFinishReport(mConvertView, "30");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only choosing the phone page sends a report; choosing the account page does not.
        if (checkedId == fendatro_rb_login_account.getId()) {
            mLoginByAccountView.setVisibility(View.VISIBLE);
            mLoginByPhoneNunView.setVisibility(View.GONE);
        } else if (checkedId == fendatro_rb_login_phone.getId()) {
            LogReportUtils.getDefault().onReportInterval("70");
            mLoginByPhoneNunView.setVisibility(View.VISIBLE);
            mLoginByAccountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference because every clickable view shares this one listener.
        if (v == fendatro_tv_register_quick) {
            // 切换显示快速注册界面
            LogReportUtils.getDefault().onReportInterval("20");
            fendatro_ll_login.setVisibility(View.GONE);
            fendatro_ll_register.setVisibility(View.VISIBLE);
            fendatro_tv_top_title.setText("快速注册");
            // Entering registration requests a random account at once so the fields arrive filled.
            getRandomAccount();
        } else if (v == fendatro_tv_random_account) {
            LogReportUtils.getDefault().onReportInterval("50");
            getRandomAccount();
        } else if (v == fendatro_btn_register) {
            LogReportUtils.getDefault().onReportInterval("60");
            // Both inputs are trimmed before sending, and the dialog's mContext serves as the
            // Activity for the progress dialog and login.
            register(mContext, fendatro_et_register_account.getText().toString().trim(),
                    fendatro_et_register_password.getText().toString().trim());
        } else if (v == fendatro_tv_has_account) {
            // 已有账号，回到账号登录
            LogReportUtils.getDefault().onReportInterval("100");
            fendatro_ll_register.setVisibility(View.GONE);
            fendatro_ll_login.setVisibility(View.VISIBLE);
            fendatro_tv_top_title.setText("登录");
            // Checking the account button again brings the account page back through
            // onCheckedChanged if the phone page was showing.
            fendatro_rb_login_account.setChecked(true);
        } else if (v == fendatro_tv_agreement) {
            new CommomWebViewDialog(BaseInfo.argeement_url, "用户协议")
                    .show(getFragmentManager(), "commomWebViewDialog");
        }
    }

    //服务器给出一个未注册的随机账号和密码
    private void getRandomAccount() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
                    @Override
                    protected void onNext(GetUuidAccount getUuidAccount) {
                        // A missing or empty list leaves the fields as they are, so the user can
                        // type their own.
                        if (getUuidAccount.getLists() != null && getUuidAccount.getLists().size() != 0) {
                            // Only the first entry is used.
                            LoginInfo info = getUuidAccount.getLists().get(0);
                            fendatro_et_register_account.setText(info.getU());
                            fendatro_et_register_password.setText(info.getP());
                        }
                    }
                });
    }

    //注册成功后用该账号密码登录，并弹出账号密码提示框（LoginDialog_tencent 也用它）
    static void register(final Activity activity, final String uname, final String pwd) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("register")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .isShowprogressDia(activity, true, "注册中...")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        // Success is reported with the new user name before auto-login starts.
                        LogReportUtils.getDefault().onRegisterSuccReport(activity, uname);
                        // The same name and password go straight into auto-login, so the user does
                        // not type them again.
                        LoginControl.getInstance().startAutoLogin(activity, uname, pwd, true,
                                BaseInfo.gChannelId, CommonUtils.getDeviceParams(activity));
                    }

                    @Override
                    public void onErrorData(int code, String msg, String url, String params) {
                        // Errors are only passed to the log reporter here.
                        LogReportUtils.getDefault().onRegisterErrorReport(code, msg);
                    }
                });
    }
}
