/*
 * Shows a phone-number login form that first requests an SMS code for the typed number and then
 * sends the entered code to log in. A login is attempted only after a code request has succeeded,
 * which is recorded in mGetVerificationCodeResult. A successful check stores the session in
 * BaseInfo and hands it to LoginControl, while a response delivered as an error bean opens the
 * authentication notice dialog.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * 手机号验证码登录界面
 * 
 * 
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
	private Activity mActivity;
	private EditText mET_VerificationCodeInput;// 验证码输入
	private CountDownTimerButton mBtn_GetVerificationCode; // 获得验证码
	private Button mBtn_LoginByPhoneNum;// 登录按钮
	private EditText mET_PhoneNumInput;// 手机号输入
	private View mView;
	private GetVerificationCodeResult mGetVerificationCodeResult;

	/**
	 * Both constructors cast the context to Activity, so the view must be created from an
	 * activity.
	 */
	public LoginByPhoneNunView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
		initView();
	}

	public LoginByPhoneNunView(Context context) {
		super(context);
		mActivity = (Activity) context;
		mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
		initView();
	}

	private void initView() {
		mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
		mET_VerificationCodeInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
		mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
		mBtn_LoginByPhoneNum = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));

		mBtn_GetVerificationCode.setOnClickListener(this);
		mBtn_LoginByPhoneNum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Interval "80" is reported on every click, before the request and whatever its outcome.
		if (v == mBtn_GetVerificationCode) {
			//日志统计
			LogReportUtils.getDefault().onReportInterval("80");
			//获取验证码
			getVerificationCode();

		} else if (v == mBtn_LoginByPhoneNum) {
			// 手机号登录;
			doPhoneLogin();
		}
	}


    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").addParams("phone",mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity,true,"验证码发送中").build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                // Keeping the result is what unlocks doPhoneLogin.
                mGetVerificationCodeResult = getVerificationCodeResult;
                // The countdown starts only after the server accepts the request, not on the click
                // itself.
                mBtn_GetVerificationCode.startTimer();
                ToastUtils.toastShow(mActivity,"发送验证码成功");
            }
        });
    }
    /**
     * 快速登录
     */
    private void doPhoneLogin() {
        // Without an earlier successful code request a toast asks for one and nothing is sent.
        if (mGetVerificationCodeResult!= null){
            LogReportUtils.getDefault().onReportInterval("90");
            // Only the typed code and BaseInfo.tempPhpsessid are sent; the phone field is not read
            // again here.
            HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").addParams("phpsessid",BaseInfo.tempPhpsessid)
                    .addParams("code",mET_VerificationCodeInput.getText().toString()).isShowprogressDia(mActivity,true,"登陆中...").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            BaseInfo.gSessionObj = gSessionObj;
                            // The password passed on comes from the server response and
                            // remember-password is always true on this path; the activity given is
                            // BaseInfo.gContext cast to Activity, not mActivity.
                            LoginControl.getInstance().startFloatViewService((Activity)BaseInfo.gContext, gSessionObj,gSessionObj.getInfo().getP(),true, "1", true);
                            // Success goes through the register-success report, carrying the
                            // returned user name.
                            LogReportUtils.getDefault().onRegisterSuccReport(mActivity,gSessionObj.getInfo().getUname());
                        }

                        @Override
                        public void onErrorData(int code, String msg, String title, String content) {
                            LogReportUtils.getDefault().onLoginErrorReport(msg,title,content);
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // The rejected response and its info object are passed to the
                            // authentication notice dialog's openFCM.
                            AuthenticationNoticeDialogn.getInstance().openFCM(loginReturn,loginReturn.getInfo());
                        }
                    });
        }else {
            ToastUtils.toastShow(mActivity,"请先获取验证码");
        }
    }


}
