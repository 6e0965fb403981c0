/*
 * Shows a dialog where the signed-in user enters a real name and an ID number and posts them to
 * the server's setFcm action. On a reply with info, it marks the session as verified and notifies
 * an AuthenticationListener. Two flags, logoutAfterClose and canClose, decide whether closing is
 * allowed. initView reads them from the fragment arguments, setForce and setUnForce change them
 * while the dialog is shown, and onDismiss resets them to the non-forced defaults. When
 * logoutAfterClose is set, the close icon goes through logout, which reports logout, turns off
 * auto login and dismisses other account dialogs.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;
    private CustomEditText fendatro_et_authentication, fendatro_et_input_id;
    private Button fendatro_btn_submit;
    private AuthenticationListener authenticationListener;
    /**
     * True when closing the dialog must log the user out; together with canClose being false it
     * makes up the forced mode tested by check and isForce.
     */
    private boolean logoutAfterClose = false;
    private boolean canClose = true;
    /**
     * Lazily created shared instance returned by getInstance; AuthenticationNoticeDialogn uses it
     * to update or show this dialog.
     */
    private static AuthenticationDialog mInstance;

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public static AuthenticationDialog getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenticationDialog();
        }
        return mInstance;
    }

    /**
     * Returns true in forced mode and leaves the dialog open; otherwise it dismisses the dialog as
     * a side effect and returns false, so unlike check it is not a pure query.
     */
    public boolean isForce() {
        if (logoutAfterClose || !canClose) {
            return true;
        }
        dismiss();
        return false;
    }

    /**
     * Switches an instance already on screen into forced mode by changing only the flags;
     * setCancelable is only called in initView, so cancelability stays as it was.
     */
    public void setForce() {
        this.logoutAfterClose = true;
        this.canClose = false;
    }

    public void setUnForce() {
        this.logoutAfterClose = false;
        this.canClose = true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        // Reset first so that an instance shown without arguments falls back to non-forced mode. A
        // missing canClose key reads as true and a missing logoutAfterClose key reads as false;
        // back-press cancel follows canClose.
        logoutAfterClose = false;
        canClose = true;
        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose", true);
            setCancelable(canClose);
        }
        Log.i("logoutAfterClose is " + logoutAfterClose);
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_et_authentication = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_authentication"));
        fendatro_et_input_id = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_id"));
        fendatro_btn_submit = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_btn_submit.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        onInflateFinishReport(view, "350");
    }

    /**
     * 是否強制認證
     */
    public boolean check() {
        return logoutAfterClose || !canClose;
    }

    @Override
    public void onClick(View view) {
        // In forced-logout mode the close icon defers to logout, which may leave the dialog open;
        // otherwise the listener gets onFail and the dialog closes.
        if (view == fendatro_iv_close_dia) {
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }

        } else if (view == fendatro_btn_submit) {
            // The name field is checked first; an empty field shows its own hint as the toast and
            // returns before any request is made.
            if (TextUtils.isEmpty(fendatro_et_authentication.getText())) {
                Toast.makeText(mContext, fendatro_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(fendatro_et_input_id.getText())) {
                Toast.makeText(mContext, fendatro_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            LogReportUtils.getDefault().onReportInterval("360");
            // Sends uname from the current SDK user plus the trimmed ID and name, with a progress
            // dialog tied to mContext; only onNext is overridden here.
            HttpUtils.getInstance().postBASE_URL().addDo("setFcm")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext, true)
                    .addParams("idcard", fendatro_et_input_id.getText().toString().trim())
                    .addParams("truename", fendatro_et_authentication.getText().toString().trim())
                    .build()
                    .execute(new CallBackAdapter<FcmData>(FcmData.class) {

                        @Override
                        protected void onNext(FcmData data) {

                            // A null reply or missing info leaves the dialog open with no message.
                            // Otherwise the shared session gets fcm set to 1 and the reply's adult
                            // value, a success toast appears, and the listener is told before
                            // dismissal.
                            if (data != null && data.getInfo() != null) {
                                BaseInfo.gSessionObj.getInfo().setFcm(1);
                                BaseInfo.gSessionObj.getInfo().setAdult(data.getInfo().getAdult());
                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                if (authenticationListener != null) {
                                    authenticationListener.onSuccess(data.getInfo());
                                }
                                dismissAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    private void logout() {
        // Logout goes ahead only when isFastClick(2000) returns true; otherwise a toast warns that
        // closing again will log out, and the dialog stays.
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        // Reports result code 8 with a logout message and stores false under the isautologin
        // preference key.
        SDK.getInstance().onResult(8, "logout success");
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
        dismissAllowingStateLoss();
        // Also dismisses the account and user-center dialogs when fragments with those tags are
        // attached to the SDK activity's fragment manager.
        FragmentManager fragmentmanager = SDK.getInstance().getActivity().getFragmentManager();
        AccountDialog accountDialog = (AccountDialog) fragmentmanager.findFragmentByTag("accountDialog");
        if (accountDialog != null) {
            accountDialog.dismissAllowingStateLoss();
        }
        UserCenterDialog userCenterDialog = (UserCenterDialog) fragmentmanager.findFragmentByTag("userCenterDialog");
        if (userCenterDialog != null) {
            userCenterDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restoring the non-forced defaults on every dismissal keeps the shared instance from
        // carrying forced mode into its next use.
        super.onDismiss(dialog);
        logoutAfterClose = false;
        canClose = true;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication";
    }


    /**
     * onSuccess receives the reply's info after a successful submission; onFail is sent when the
     * user closes the dialog or is logged out.
     */
    public interface AuthenticationListener {
        void onSuccess(FcmData.FcmDataInfo info);
        void onFail();
    }
}
