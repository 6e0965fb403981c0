/*
 * Account dialog that shows the current user's name and opens a separate dialog for each row:
 * change password, bind phone, authentication and pay record. Each row sends its report code to
 * LogReportUtils before its dialog is shown. Logout posts the "unlogin" action with a progress
 * dialog; on success it passes result 8 to SDK, stores false for "isautologin", calls the optional
 * LogOutListern and closes. Inflation is reported through onInflateFinishReport with code 200.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 账号管理界面（用户中心的“账号”）：修改密码、绑定手机、实名认证、充值记录、注销
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_account_name;
    private TextView fendatro_account_change_psd;
    private TextView fendatro_account_bind_phone;
    private TextView fendatro_account_authentication;
    private TextView fendatro_account_pay_record;
    private Button fendatro_btn_account_logout;
    /**
     * Optional; onNext skips it when it is null.
     */
    private LogOutListern logOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public void initView(View view) {
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_account_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_name"));
        // Needs SDK.getInstance().getUser() to be non-null when the view is built; the name is set
        // once and not refreshed while the dialog stays open.
        fendatro_account_name.setText(SDK.getInstance().getUser().getUsername());
        fendatro_account_change_psd = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_change_psd"));
        fendatro_account_change_psd.setOnClickListener(this);
        fendatro_account_bind_phone = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_bind_phone"));
        fendatro_account_bind_phone.setOnClickListener(this);
        fendatro_account_authentication = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_authentication"));
        fendatro_account_authentication.setOnClickListener(this);
        fendatro_account_pay_record = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_pay_record"));
        fendatro_account_pay_record.setOnClickListener(this);
        fendatro_btn_account_logout = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_account_logout"));
        fendatro_btn_account_logout.setOnClickListener(this);
        // Sent only after every view has been found and wired.
        onInflateFinishReport(view, "200");
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }

    @Override
    public void onClick(View view) {
        // Closing only dismisses; no report is sent for it.
        if (view == fendatro_iv_close_dia) {
            dismiss();
        } else if (view == fendatro_account_change_psd) {
            // Each row's dialog opens on the same fragment manager and this dialog is not
            // dismissed, so it stays underneath.
            LogReportUtils.getDefault().onReportInterval("260");
            new ChangePsdDialog().show(getFragmentManager(), "changePsdDialog");
        } else if (view == fendatro_account_bind_phone) {
            LogReportUtils.getDefault().onReportInterval("300");
            new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
        } else if (view == fendatro_account_authentication) {
            LogReportUtils.getDefault().onReportInterval("340");
            new AuthenticationDialog().show(getFragmentManager(), "authenticationDialog");
        } else if (view == fendatro_account_pay_record) {
            LogReportUtils.getDefault().onReportInterval("170");
            new PayRecordFrgment().show(getFragmentManager(), "payRecordFrgment");
        } else if (view == fendatro_btn_account_logout) {
            LogReportUtils.getDefault().onReportInterval("370");
            // Posted to the /sdk/api base URL with action unlogin, and the progress dialog with
            // the given text is shown while the request runs.
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                    .isShowprogressDia(mContext, true, "正在注销").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn lr) {
                    // Only onNext is overridden here, so nothing in this dialog changes when the
                    // request fails.
                    SDK.getInstance().onResult(8, "logout success");
                    // Written after the SDK callback and before the listener, so a listener that
                    // reads "isautologin" already sees false.
                    SPUtils.put(mContext, "isautologin", false);
                    if (logOutListern != null) {
                        logOutListern.logOut();
                    }
                    // Dismissed last, after the listener has run.
                    dismiss();
                }
            });
        }
    }
}
