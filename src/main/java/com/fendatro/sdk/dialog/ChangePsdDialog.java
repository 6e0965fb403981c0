/*
 * Changes the logged-in account's password and then forces a fresh login. The confirm button
 * checks that all three fields are filled and that the two new entries match, drops rapid repeat
 * taps, logs "290" and posts the username, old password and new password to "password". On success
 * it turns off auto-login, stores the new password through LoginInfoUtils and opens
 * LogoutAfterUpdataAccountDialog. That dialog's logOut callback posts an AccountChangeEvent on
 * EventBus and closes this dialog. The close icon only dismisses.
 */
package com.fendatro.sdk.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class ChangePsdDialog extends BaseDialogFragment implements
        View.OnClickListener {
    private CustomEditText fendatro_again_new_psd;
    private Button fendatro_btn_login_account;
    private CustomEditText fendatro_new_psd;
    private CustomEditText fendatro_old_psd;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;

    public void initView(View paramView) {
        this.fendatro_old_psd = (CustomEditText) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_old_psd"));
        this.fendatro_new_psd = (CustomEditText) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_new_psd"));
        this.fendatro_again_new_psd = (CustomEditText) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_again_new_psd"));
        this.fendatro_iv_close_dia = (ImageView) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        this.fendatro_iv_close_dia.setOnClickListener(this);
        this.fendatro_btn_login_account = (Button) paramView
                .findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        this.fendatro_btn_login_account.setOnClickListener(this);

        fendatro_tv_top_title = (TextView) paramView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Same channel rule as the other dialogs: except for channels "1" and "68", the title and
        // the button take the 0xff3389ec color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            // setBackground exists only above API 15, so older versions clear to transparent
            // instead; either way, the color set next replaces it.
            if (Build.VERSION.SDK_INT > 15) {
                fendatro_tv_top_title.setBackground(null);
            } else {
                fendatro_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_login_account.setBackgroundColor(0xff3389ec);
        }
        // Logs "280" once the inflated view is laid out and visible.
        onInflateFinishReport(paramView, "280");
    }

    public void onClick(View view) {
        if (view == this.fendatro_btn_login_account) {
            // Checks run in the order old, new, confirm; the first empty field shows its hint and
            // stops.
            if (TextUtils.isEmpty(fendatro_old_psd.getText())) {
                Toast.makeText(mContext, fendatro_old_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(fendatro_new_psd.getText())) {
                Toast.makeText(mContext, fendatro_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(fendatro_again_new_psd.getText())) {
                Toast.makeText(mContext, fendatro_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Inputs are trimmed, so " abc " and "abc" count as the same password. new_psd is
            // final because the success callback uses it.
            final String old_psd = fendatro_old_psd.getText().toString().trim();
            final String new_psd = fendatro_new_psd.getText().toString().trim();
            String new_psd_again = fendatro_again_new_psd.getText().toString().trim();

            // Compared after trimming; a mismatch stops before any request.
            if (!new_psd.equals(new_psd_again)) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Placed after validation, so rejected taps never reach the double-click check. A
            // valid submit that the check flags as too quick is dropped silently.
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }

            LogReportUtils.getDefault().onReportInterval("290");

            HttpUtils.getInstance().postBASE_URL().addDo("password")
                    .isShowprogressDia(mContext, true, "密码修改中...")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .addParams("pwd", old_psd)
                    .addParams("newpwd", new_psd)
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                            Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                            // Auto-login is switched off, and the stored login info is rewritten
                            // with the new password, before the logout dialog opens.
                            SPUtils.put(mContext, "isautologin", false);
                            LoginInfoUtils.addLoginInfoToSDCard(mContext, BaseInfo.gSessionObj.getInfo().getUname(), new_psd, true);
                            initLoginOut();
                        }
                    });

            // Ends the confirm branch; the request result arrives later in onNext.
            return;
        }
        if (this.fendatro_iv_close_dia == view) {
            dismiss();
        }
    }

    // 修改密码成功,退出登录
    private void initLoginOut() {
        // The new dialog is shown through this fragment's FragmentManager, and this dialog stays
        // open until the user logs out from it.
        LogoutAfterUpdataAccountDialog logoutAfterUpdataAccountDialog = new LogoutAfterUpdataAccountDialog();
        logoutAfterUpdataAccountDialog.setLogOutListern(new LogOutListern() {
            @Override
            public void logOut() {
                // The event carries the username from the current session, read when logOut runs.
                AccountChangeEvent accountChangeEvent = new AccountChangeEvent(BaseInfo.gSessionObj.getInfo().getUname());
                EventBus.getDefault().post(accountChangeEvent);
                dismiss();
            }
        });
        logoutAfterUpdataAccountDialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        logoutAfterUpdataAccountDialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");

    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_changepsd";
    }
}
