/*
 * A dialog that collects a new password twice and sends it to the server to reset the account
 * named by uname, using the session id passed in. initView binds the widgets and click listeners,
 * so it must run before any click reaches onClick. Clicking the set button checks both fields and
 * then calls toChangePsd. On a successful response toChangePsd shows a toast, notifies the
 * callback, stores false under isautologin and dismisses the dialog.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     *   重置密码
     */
    private CustomEditText fendatro_input_newpsd;
    private CustomEditText fendatro_input_newpsd_again;
    private Button fendatro_btn_set_psd;
    private TextView fendatro_tv_top_title;
    private String uname;
    private ChangePsdCallBack psdCallBack;
    private ImageView fendatro_iv_close_dia;
    private String sessionid;

    /**
     * uname and sessionid are sent unchanged with the reset request; psdCallBack may be null,
     * because toChangePsd checks it before use.
     */
    public SetPsdDialog(String uname, String sessionid,ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
    }

    @Override
    public void initView(View view) {
        // Widget ids are looked up by name through RUtils, so each name must match a view id in
        // the layout named by getLayoutId.
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_top_title"));

        fendatro_input_newpsd= (CustomEditText) view.findViewById(RUtils.addRInfo("id","fendatro_input_newpsd"));
        fendatro_input_newpsd_again= (CustomEditText) view.findViewById(RUtils.addRInfo("id","fendatro_input_newpsd_again"));

        fendatro_btn_set_psd= (Button) view.findViewById(RUtils.addRInfo("id","fendatro_btn_set_psd"));
        fendatro_btn_set_psd.setOnClickListener(this);

        fendatro_iv_close_dia= (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == fendatro_btn_set_psd){
            // An empty field shows that field's own hint as the toast text and stops before any
            // request is sent.
            if(TextUtils.isEmpty(fendatro_input_newpsd.getText())){
                Toast.makeText(mContext, fendatro_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(fendatro_input_newpsd_again.getText())){
                Toast.makeText(mContext,fendatro_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both entries are trimmed before comparing, so "abc " and "abc" count as equal, and
            // the trimmed text is what toChangePsd sends.
            if(!fendatro_input_newpsd.getText().toString().trim().equals(fendatro_input_newpsd_again.getText().toString().trim())){
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }

        // The close icon only dismisses the dialog, with no request and no callback.
        if(v==fendatro_iv_close_dia){
            dismiss();
        }
    }

    private void toChangePsd() {
    // Posts the getpwd_mobile_reset action with a progress dialog shown, and parses the reply as
    // GetVerificationCodeResult.
    HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext,true)
            .addDo("getpwd_mobile_reset")
            .addParams("uname",uname)
            .addParams("phpsessid", sessionid)
            .addParams("newpwd", fendatro_input_newpsd.getText().toString().trim())
            .build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
        @Override
        protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                     Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();

            // The callback runs before the auto-login flag is cleared and before the dialog is
            // dismissed.
            if (psdCallBack!=null){
                psdCallBack.changePsdSucceed();
            }
            SPUtils.put(mContext,"isautologin",false);
            dismiss();
        }
    });



    }


    @Override
    public String getLayoutId() {
        // Layout resource name; it must hold every id that initView looks up.
        return "fendatro_dialog_set_psd";
    }
}
