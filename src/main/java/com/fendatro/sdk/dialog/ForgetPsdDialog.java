/*
 * Handles password recovery by phone in two network steps. First it requests a code with the
 * username and phone, then it checks the entered code and opens the set-password dialog. onClick
 * validates the text fields and routes each button. toGetCode stores the session id returned by
 * the code request in sessionid, and actChangePsd later passes that id and the trimmed username to
 * SetPsdDialog. actChangePsd passes whatever sessionid holds at that moment, which is null until a
 * code request has succeeded. This dialog closes itself once SetPsdDialog reports success through
 * its callback.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText fendatro_input_account;
    private CustomEditText fendatro_input_phone;
    private CustomEditText fendatro_et_input_code;
    private CountDownTimerButton fendatro_btn_get_code;
    private Button fendatro_btn_bind_phone;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;

    /**
     * Session id from the latest successful code request; each later successful request overwrites
     * it.
     */
    private String sessionid;
    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View mConvertView) {
        // Each view is looked up by resource type and name string through RUtils.addRInfo, so
        // these names must match the layout file.
        fendatro_input_account = (CustomEditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_input_account"));
        fendatro_input_phone = (CustomEditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_input_phone"));
        fendatro_et_input_code = (CustomEditText) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_et_input_code"));
        fendatro_btn_get_code = (CountDownTimerButton) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_get_code"));
        fendatro_btn_get_code.setOnClickListener(this);
        fendatro_btn_bind_phone = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_iv_close_dia = (ImageView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Back presses and outside touches do not dismiss it, so only the close icon or a
        // successful password change closes it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs rather than else-ifs, but each compares v by identity
        // to a different view, so one click matches at most one branch.
        if (fendatro_btn_get_code == v) {
            // Only emptiness is checked, so whitespace-only input passes here and reaches
            // toGetCode as an empty string after trim.
            if (TextUtils.isEmpty(fendatro_input_account.getText())) {
                Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_phone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(fendatro_input_account.getText().toString().trim(),fendatro_input_phone.getText().toString().trim());
        }
        // The username is required here because actChangePsd reads it from the field after the
        // code check succeeds.
        if (fendatro_btn_bind_phone == v) {
            if (TextUtils.isEmpty(fendatro_input_account.getText())) {
                Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_phone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_code.getText())) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        if (v == fendatro_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd() {
        // Passes event code "120" to the log reporter before the request is sent.
        LogReportUtils.getDefault().onReportInterval("120");

        // Sends the entered code with BaseInfo.tempPhpsessid. The sessionid field is used only
        // when opening SetPsdDialog.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("code",fendatro_et_input_code.getText().toString().trim())
                .addParams("phpsessid", BaseInfo.tempPhpsessid)
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    // Only the success callback is overridden, so nothing in this dialog reacts to
                    // a failed check.
                    @Override
                    protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                        //跳转到修改密码的提示框
                        actChangePsd();
                    }
                });
    }

    private void actChangePsd() {
        // The username is read from the field again at this point, so an edit made after the code
        // request changes what is passed on.
        SetPsdDialog setPsdDialog = new SetPsdDialog(fendatro_input_account.getText().toString().trim(),
                sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                //修改成功后关闭当前窗口
                dismiss();
            }
        });
        // Shown through the same fragment manager, so the two dialogs are stacked. This one stays
        // open until changePsdSucceed runs.
        setPsdDialog.show(getFragmentManager(), "setPsdDialog");
    }

    private void toGetCode(String Uname,String phone) {
        // Unlike toChangePsd, this request shows a progress dialog while it waits.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname",Uname)
                .addParams("phone",phone)
                .isShowprogressDia(mContext, true, "正在获取验证码...")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                        Toast.makeText(mContext,"验证码发送成功",Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server confirms sending, so a failed
                        // request does not start it.
                        fendatro_btn_get_code.startTimer();
                        //保存获取验证码成功后返回的sessionid，修改密码时需要
                        sessionid=getVerificationCodeResult.getSessionid();
                    }
                });
    }
}
