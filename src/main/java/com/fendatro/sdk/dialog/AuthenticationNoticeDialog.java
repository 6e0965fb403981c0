/*
 * Shows a notice asking the user to complete real-name verification. The authenticate button opens
 * AuthenticationDialog, and the other controls close the notice or, in forced mode, log out.
 * initView reads the forced-mode flags from the fragment arguments, and they are copied with the
 * listener into the new AuthenticationDialog, so both dialogs act alike when closed. setTips_Pay
 * must be called before the view is built for the before-payment text to be used.
 */
package com.fendatro.sdk.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 实名制认证通知Dialog
 */
public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_authenticate, fendatro_btn_authenticate_dismiss;
    private TextView fendatro_txt_authentication_content;
    /**
     * When true at initView time, the content text is replaced by the before-payment string
     * resource.
     */
    private boolean isTips_Pay = false;
    private boolean logoutAfterClose = false;
    private boolean canClose = true;
    private AuthenticationDialog.AuthenticationListener authenticationListener;

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean Tips_Pay) {
        isTips_Pay = Tips_Pay;
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            // Unlike AuthenticationDialog, a missing canClose key reads as false here, so an
            // arguments bundle without it makes the notice non-cancelable.
            canClose = getArguments().getBoolean("canClose");
            setCancelable(canClose);
        }
        fendatro_btn_authenticate = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate"));
        fendatro_btn_authenticate_dismiss = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate_dismiss"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));

        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_txt_authentication_content"));
        if(isTips_Pay){
            fendatro_txt_authentication_content.setText(RUtils.addRInfo("string","fendatro_authentication_beforepay"));
        }
        if (fendatro_txt_authentication_content != null) {
            // Lets long notice text scroll inside the TextView.
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        fendatro_btn_authenticate.setOnClickListener(this);
        fendatro_btn_authenticate_dismiss.setOnClickListener(this);
        fendatro_iv_close_dia.setOnClickListener(this);
        onInflateFinishReport(view, "130");
    }


    private void logout() {
        // Logout needs isFastClick(2000) to return true; otherwise only a warning toast appears.
        // Unlike AuthenticationDialog.logout, it does not dismiss the account or user-center
        // dialogs.
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        SDK.getInstance().onResult(8, "logout success");
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view == fendatro_btn_authenticate) {
            // A new AuthenticationDialog is created here instead of the shared getInstance one,
            // and it gets this notice's listener and flags. The notice dismisses itself right
            // after showing it.
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            if (authenticationListener != null)
                authenticationDialog.setAuthenticationListener(authenticationListener);
            Bundle bundle = new Bundle();
            bundle.putBoolean("logoutAfterClose", logoutAfterClose);
            bundle.putBoolean("canClose", canClose);
            authenticationDialog.setArguments(bundle);
            authenticationDialog.show(getFragmentManager(), "authenticationDialog");
            dismissAllowingStateLoss();

        } else {
            // Both the dismiss button and the close icon land here: forced mode goes through
            // logout, otherwise the listener gets onFail and the notice closes.
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();

            }
        }

    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice";
    }


}
