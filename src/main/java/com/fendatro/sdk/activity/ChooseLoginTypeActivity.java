/*
 * Non-cancelable dialog offering three login routes. The two third-party buttons read their app id
 * from manifest meta-data through mContext and pass it to the OauthCheckUtil singleton, while the
 * account button opens LoginDialog_tencent. Every click then dismisses this dialog.
 */
package com.fendatro.sdk.activity;

import android.view.View;
import android.widget.Button;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

/**
 * 选择登录方式界面（OauthCheckUtil.login 弹出）：QQ登录、微信登录、账号登录
 */
public class ChooseLoginTypeActivity extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_login_qq;
    private Button fendatro_btn_login_wx;
    private Button fendatro_btn_login_account;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_choose_login_type";
    }

    @Override
    public void initView(View mConvertView) {
        // Back presses and outside touches cannot close it, so the user has to pick one of the
        // three buttons.
        setCancelable(false);

        // Ids are resolved by name through RUtils.addRInfo, so the layout must define these exact
        // names; the account button's id carries a _type suffix.
        fendatro_btn_login_qq = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_login_qq"));
        fendatro_btn_login_wx = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_login_wx"));
        fendatro_btn_login_account = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_login_account_type"));

        fendatro_btn_login_qq.setOnClickListener(this);
        fendatro_btn_login_wx.setOnClickListener(this);
        fendatro_btn_login_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_login_qq) {
            OauthCheckUtil.getInstance().loginWithQQ(CommonUtils.getStringFromMateData(mContext, "FENDATRO_QQAPPID"));
        } else if (v == fendatro_btn_login_wx) {
            OauthCheckUtil.getInstance().loginWithWXByRespCode(CommonUtils.getStringFromMateData(mContext, "FENDATRO_WXAPPID"));
        } else if (v == fendatro_btn_login_account) {
            // The new dialog is shown before dismiss() below removes this one, using the same
            // fragment manager.
            new LoginDialog_tencent().show(getFragmentManager(), "loginDialog_tencent");
        }
        // Runs after any click, including one that matches none of the three buttons.
        dismiss();
    }
}
