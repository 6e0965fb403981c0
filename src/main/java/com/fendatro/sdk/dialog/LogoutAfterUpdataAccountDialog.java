/*
 * Non-cancelable notice showing caller-supplied text, with one button that logs out. The button
 * passes result 8 to SDK, calls the optional LogOutListern, dismisses this notice and then closes
 * the fragment tagged "accountDialog" if it is still present.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.utils.RUtils;

/**
 * 修改密码成功后的提示：按钮注销当前账号（结果码 8），再回调 LogOutListern，用新密码重新登录
 */
public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_logout_notify;
    private Button fendatro_btn_logout_relogin;
    private LogOutListern logOutListern;
    /**
     * Set this before the view is created; initView copies it into the TextView once.
     */
    private String backLoginNotifyText;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    @Override
    public void initView(View view) {
        //必须注销，不能直接关闭
        setCancelable(false);
        fendatro_tv_logout_notify = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_logout_notify"));
        fendatro_tv_logout_notify.setText(backLoginNotifyText);
        fendatro_btn_logout_relogin = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_logout_relogin"));
        fendatro_btn_logout_relogin.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_logout_after_update";
    }

    @Override
    public void onClick(View view) {
        if (view == fendatro_btn_logout_relogin) {
            // Taken before dismiss() because the manager is needed afterwards to find the account
            // dialog.
            FragmentManager fragmentmanager = getFragmentManager();
            SDK.getInstance().onResult(8, "logout success");
            if (logOutListern != null) {
                logOutListern.logOut();
            }
            dismiss();
            //账号管理界面随注销关闭
            AccountDialog accountDialog = (AccountDialog) fragmentmanager.findFragmentByTag("accountDialog");
            // Null when no fragment was added under the tag "accountDialog".
            if (accountDialog != null) {
                // Allowing state loss lets the dismissal go through even if the activity state has
                // already been saved.
                accountDialog.dismissAllowingStateLoss();
            }
        }
    }
}
