/*
 * Binds a phone number to the logged-in account in two server calls. The get-code button sends the
 * username and phone to "bind_phone_code" and starts the button's countdown on success. The bind
 * button sends the typed code to "bind_phone", marks the session as bound and closes. Both buttons
 * check their fields first and log an action code before the request. The optional
 * BindPhoneListener hears onSuccess after a bind, or onFail when the close icon is tapped.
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

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.BindPhoneResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

public class BindingPhoneDialog extends BaseDialogFragment implements
        View.OnClickListener {
    private CustomEditText fendatro_account_phone;
    private CountDownTimerButton fendatro_btn_get_code;
    private CustomEditText fendatro_et_input_code;
    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_bind_phone;
    /**
     * Null until setBindPhoneListener is called; every use checks for null first.
     */
    private BindPhoneListener bindPhoneListener;
    private TextView fendatro_tv_top_title;

    public interface BindPhoneListener {
        void onSuccess();

        void onFail();
    }

    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    /**
     * The annotation tells lint that setBackground, an API 16 call, is expected here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View paramView) {
        this.fendatro_iv_close_dia = (ImageView) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        this.fendatro_iv_close_dia.setOnClickListener(this);
        this.fendatro_account_phone = (CustomEditText) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_account_phone"));
        this.fendatro_et_input_code = (CustomEditText) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_et_input_code"));
        this.fendatro_btn_get_code = (CountDownTimerButton) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_btn_get_code"));
        this.fendatro_btn_get_code.setOnClickListener(this);
        this.fendatro_btn_bind_phone = (Button) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        this.fendatro_btn_bind_phone.setOnClickListener(this);

        fendatro_tv_top_title = (TextView) paramView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Channels "1" and "68" keep the layout's own look. Every other channel gets a plain
        // 0xff3389ec title and bind button, and that color on the code button's text.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_bind_phone.setBackgroundColor(0xff3389ec);
            fendatro_btn_get_code.setTextColor(0xff3389ec);
        }

        // Logs "310" once the inflated view is laid out and visible.
        onInflateFinishReport(paramView, "310");

    }

    public void onClick(View paramView) {
        if (paramView == this.fendatro_btn_get_code) {
            // An empty field shows its own hint as the prompt, and no request or report is made.
            if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
                Toast.makeText(mContext, fendatro_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The report comes after validation, so "320" is logged only for requests actually
            // sent.
            LogReportUtils.getDefault().onReportInterval("320");
            //获取验证码
            getPhoneCode();

        } else if (paramView == this.fendatro_btn_bind_phone) {
            if (TextUtils.isEmpty(this.fendatro_account_phone.getText())) {
                Toast.makeText(this.mContext, this.fendatro_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(this.fendatro_et_input_code.getText())) {
                Toast.makeText(this.mContext, this.fendatro_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // "330" is logged only after both the phone and the code are filled in.
            LogReportUtils.getDefault().onReportInterval("330");

            //绑定手机
            bindPhone();

        } else if (paramView == this.fendatro_iv_close_dia) {
            // Closing counts as a failed bind for the listener, which may be unset.
            if (bindPhoneListener != null) {
                bindPhoneListener.onFail();
            }
            dismiss();
        }
    }

    /**
     * 绑定手机
     */

    private void bindPhone() {
        // A progress dialog shows while the request runs. onNext records bindPhone = 1 on the
        // shared session info before notifying the listener and dismissing.
        HttpUtils.getInstance().postBASE_URL().addDo("bind_phone")
                .isShowprogressDia(mContext, true, "正在绑定手机...")
                .addParams("code", fendatro_et_input_code.getText().toString().trim())
                .build()
                .execute(new CallBackAdapter<BindPhoneResult>(BindPhoneResult.class) {
                    @Override
                    protected void onNext(BindPhoneResult bindPhoneResult) {
                        // Writes to the static session object, so this state outlives the dialog.
                        BaseInfo.gSessionObj.getInfo().setBindPhone(1);
                        Toast.makeText(mContext, "手机绑定成功", Toast.LENGTH_SHORT).show();
                        if (bindPhoneListener != null) {
                            bindPhoneListener.onSuccess();
                        }
                        dismiss();
                    }
                });

    }

    /**
     * 获取验证码
     */

    private void getPhoneCode() {
        HttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在获取验证码...")
                .addParams("phone", fendatro_account_phone.getText().toString().trim())
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData baseData) {
                Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                // The countdown starts only after the server confirms the code was sent.
                fendatro_btn_get_code.startTimer();
            }
        });
    }

    @Override
    public String getLayoutId() {
        // The base class resolves this layout name through RUtils in onCreateView.
        return "fendatro_dialog_binding_phone";
    }
}
