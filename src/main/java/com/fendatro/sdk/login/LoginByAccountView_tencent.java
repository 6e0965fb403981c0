/*
 * Shows the account-and-password form of the login dialog, pre-filled from a locally stored
 * account history, and sends the typed credentials to the server's "login" action. Setup runs in a
 * fixed order: accounts kept under the older "fendatro_info" preference are copied into the
 * current store and that key is cleared, the widgets are found and wired, then the history is read
 * into mList in reversed order and the last-login entry fills both fields. A drop-down PopupWindow
 * lists mList through the inner adapter, whose rows pick or delete an entry, rewrite the store and
 * re-read mList. A successful login stores the session in BaseInfo and hands it to LoginControl.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账号登录 切换账号界面
 * 
 */
public class LoginByAccountView_tencent extends FrameLayout implements View.OnClickListener {
    /**
     * Host activity, used for preferences, the forgot-password dialog, the popup list and the
     * network progress dialog.
     */
    private Activity mActivity;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private ImageView mIV_DeleteAccount;// 删除输入框内容的Icon
    private ImageView mIV_DeletePassWord;
    private ImageView mIV_AccountMore;// 展示 点击过的账号 icon;
    private TextView fendatro_login_regaccount; // 立即注册
    private TextView fendatro_login_forget_password; // 忘记密码
    private Button mLogin;
    private CheckBox fendatro_cb_remember_psd; // 保存密码 选择框
    private CheckBox fendatro_cb_auto_login; // 自动登录选择框
    private LinearLayout mLayout;
    private ListView mListView;
    /**
     * History filled by getNativeHistroyAccount and replaced with a new list on every reload; the
     * adapter reads this field each time it binds, so the popup shows whichever list was loaded
     * last.
     */
    private List<LoginInfo> mList;
    /**
     * Drop-down of past accounts; closePopWindow sets it to null so the next clickLoginMore builds
     * a new popup around the same ListView.
     */
    private PopupWindow pop;
    /**
     * Owning dialog, used only to switch to the quick register view; it stays null when the
     * AttributeSet constructor is used.
     */
    private LoginDialog_tencent mLoginDialog;
    private LoginHistoryAdapter mAdapter;
    private View mView;
    /**
     * Accounts parsed from the older preference store during migration; nothing reads this list
     * after that step.
     */
    private List<LoginInfo> mLoginInfoList;//账号历史记录

    /**
     * Inflates the layout without attaching it to this view and does not run initView, so on this
     * path the widgets, listeners and history stay unset.
     */
    public LoginByAccountView_tencent(Activity context, final AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account_tencent"), null);
    }

    /**
     * Inflates the layout as this view's child and runs the full setup; the dialog reference is
     * stored first so the register link can reach it.
     */
    public LoginByAccountView_tencent(Activity context, LoginDialog_tencent loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
        mActivity = context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account_tencent"), this);
        initView();
    }

    private void initView() {
        // Migration has to run before initsetAccount, otherwise accounts held only in the old
        // store would be missing from the history list.
        getOldVersionAccount();
        initFindId();
        initListern();
        // Reading the history also fills mList, which the check below and the popup depend on.
        LoginInfo msetAccount = initsetAccount();
        // 有历史账号则填充最近登录的账号和密码;
        if(mList != null && mList.size() != 0) {
                    mET_Account.setText(msetAccount.getU());
                    mET_PassWord.setText(msetAccount.getP());

        }
    }

    private void initFindId() {
        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        fendatro_cb_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_remember_pad"));
        fendatro_cb_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_auto_login"));
        // Remember-password defaults to checked and auto-login to unchecked when nothing has been
        // saved; both are written back only after a successful login.
        fendatro_cb_remember_psd.setChecked((Boolean) SPUtils.get(mActivity,"savepsd",true));
        fendatro_cb_auto_login.setChecked((Boolean) SPUtils.get(mActivity,"isautologin",false));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));
        mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
        fendatro_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));
        fendatro_login_regaccount = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_regaccount"));
    }

    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        fendatro_login_regaccount.setOnClickListener(this);
        fendatro_login_forget_password.setOnClickListener(this);

        // Any focus change closes the history popup; the clear icon appears only while the field
        // is focused and non-empty, and is hidden as soon as focus leaves.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final String psd = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (psd != null && !psd.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 读取本地保存的账号
     * 
     * @return 最近登录的账号信息
     */
    private LoginInfo initsetAccount() {
        LoginInfo mInfo=getNativeHistroyAccount();
        Log.i("native ret : "+mInfo);
        return mInfo;
    }

    /**
     * Dropping the reference after dismissing makes clickLoginMore create a fresh popup; a popup
     * that exists but is hidden keeps its reference and is toggled instead.
     */
    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }
    /**
     * 获取老版本存储的帐户(用于兼容老版本数据)
     */
    private void getOldVersionAccount(){
        mLoginInfoList = new ArrayList<LoginInfo>();
        // Accounts saved by the older storage sit as one string under "fendatro_info"; an empty or
        // missing value skips the migration entirely.
        String jsonString = RUtils.getStringKeyForValue(mActivity,"fendatro_info");
        //若老版本有存储用户 取出来并存储到新的存储方法中
        if(!TextUtils.isEmpty(jsonString)){
            mLoginInfoList = RUtils.getLoginInfo(mActivity,jsonString);
            if (mLoginInfoList != null && mLoginInfoList.size()>0) {
                for (int i = 0 ; i < mLoginInfoList.size() ; i++){
                    Log.i(mLoginInfoList.get(i).getU());
                    Log.i("mLoginInfoList.get(i).getP()");
                    // Each old entry is added to the current store with the same flag the history
                    // picker uses; afterwards the old key is set to null so later setups skip this
                    // step.
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity,mLoginInfoList.get(i).getU(),mLoginInfoList.get(i).getP(),true);
                }
            }
            //删除老版本中的账户信息
            RUtils.setSharePreferences(mActivity,"fendatro_info",null);
        }

    }
    /**
     * 获取存在本地的用户账号数据,并将列表倒序
     */
    private LoginInfo getNativeHistroyAccount() {
        mList=LoginInfoUtils.getLoginInfoFormSDCard();
        // Reverses in place, so a stored order [a, b, c] becomes [c, b, a]; the popup rows follow
        // this reversed order.
        Collections.reverse(mList);
        // The last-login entry is chosen from the reversed list using the global BaseInfo context
        // rather than mActivity.
        return LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
    }

    @Override
    public void onClick(View v) {
        if(v == mLogin){
            final String userName = mET_Account.getText().toString();
            final String password = mET_PassWord.getText().toString();
            // The password length picks the type sent to the server: exactly 32 characters sends
            // type 2, any other length, such as 8, sends type 1.
            int type = password.length() == 32 ? 2 : 1 ;
            HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname",userName).addParams("pwd", password).addParams("type", type +"")
                    .isShowprogressDia(mActivity,true,"登陆中...").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                @Override
                protected void onNext(LoginReturn gSessionObj) {
                    // Only a response with a non-null info object counts as a login; the checkbox
                    // states are saved only then, so a failed attempt leaves the earlier
                    // preferences in place.
                    if(gSessionObj.getInfo() != null){
                        BaseInfo.gSessionObj = gSessionObj;
                        SPUtils.put(mActivity,"isautologin",fendatro_cb_auto_login.isChecked());
                        SPUtils.put(mActivity,"savepsd",fendatro_cb_remember_psd.isChecked());
                        // The typed password and the remember flag go to LoginControl together
                        // with the session.
                        LoginControl.getInstance().startFloatViewService(mActivity,gSessionObj,password, fendatro_cb_remember_psd.isChecked(), "1", true);
                        LogReportUtils.getDefault().onLoginReport(gSessionObj);
                    }else {
                        ToastUtils.toastShow(mActivity,"登录失败");
                    }
                }

                @Override
                public void onErrorData(int code, String msg, String title, String content) {
                    // Server error data is only reported here; this callback shows nothing to the
                    // user.
                    LogReportUtils.getDefault().onLoginErrorReport(msg,title,content);
                }
            });
        }else if(v == mIV_DeleteAccount){
            // Clearing the account also clears the password, since the two belong to one history
            // entry.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        }else if(v == mIV_AccountMore){
            clickLoginMore();
        }else if(v == mIV_DeletePassWord){
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        }else if(v == fendatro_login_forget_password){
            // 忘记密码;
            FragmentManager fManager = mActivity.getFragmentManager();
            // Opens the forgot-password dialog as a fragment on the activity's fragment manager.
            ForgetPsdDialog forgetPsd = new ForgetPsdDialog();
            forgetPsd.show(fManager,"forgetPsdDialog");
        }else if(v == fendatro_login_regaccount){
            // 切换显示快速注册界面
            mLoginDialog.showRegisterQuickView();
        }


    }


    /*
     * 显示用户名历史记录
     */
    protected void clickLoginMore() {
        // With no stored history the arrow does nothing.
        if (mList == null || mList.size() < 1) {
            return;
        }
        if (pop == null) {
            // The adapter and ListView are built once and reused by every later popup.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setHeaderDividersEnabled(true);
                // Empty header and footer views make the list draw dividers above the first row
                // and below the last.
                mListView.addHeaderView(new View(mActivity));// 解决分界线颜色
                mListView.addFooterView(new View(mActivity));// 解决分界线颜色
                mListView.setAdapter(mAdapter);
            }
            // The popup is as wide as the account row layout and 3.5 times its height; a 40 px row
            // gives a 140 px list.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight()*3.5));
            pop.setOutsideTouchable(true);
            // A transparent background together with outside-touchable and focusable lets a touch
            // outside the list dismiss it, which fires the listener that restores the down arrow.
            ColorDrawable cd = new ColorDrawable(0x0000);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(cd);
            pop.showAsDropDown(mLayout);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropdown_icon"));
                }
            });
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropup_icon"));
        } else {
            // An existing popup is toggled: a showing one is hidden with the down arrow, a hidden
            // one is shown again under the row with the up arrow.
            if (pop.isShowing()) {
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropdown_icon"));
                pop.dismiss();
            } else {
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropup_icon"));
            }
        }
    }

    /**
     * 曾经用过的用户
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // When deletions empty the history, counting rows also dismisses an open popup, so an
            // empty list is not left on screen.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their entry straight from mList by position in getView, so no item object
            // is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder = null;
            // Name and password are captured at bind time, so the row's listeners act on the entry
            // this row showed even after mList is reloaded.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();

            if (view == null) {
                view = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                holder = new Holder();
                holder.accountTextView = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                holder.image = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_is_select"));
                holder.iv_del_account = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if (holder != null) {
                // The row and its child views take the position as their id.
                view.setId(position);
                holder.setId(position);
                Log.i("name : "+name);
                holder.accountTextView.setText(mList.get(position).getU());
                // The selection mark is hidden on every row.
                holder.image.setVisibility(View.GONE);

                holder.accountTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Picking an account closes the popup and copies its name and password
                        // into the fields.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        //更新存储中该条用户信息的时间值
                        LoginInfoUtils.delAccountFormSDCard(name);
                        // Deleting and re-adding the entry refreshes its stored time, so it
                        // becomes the latest entry on the next reload.
                        LoginInfoUtils.addLoginInfoToSDCard(getContext(),name,password,true);
                        // 重新读取本地账号列表并刷新.
                        initsetAccount();
                        // initsetAccount has just replaced mList, and this refresh makes the rows
                        // follow the new order.
                        mAdapter.notifyDataSetChanged();
                    }
                });

                holder.iv_del_account.setVisibility(View.VISIBLE);
                holder.iv_del_account.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the entry from storage and reloads mList; the fields are cleared
                        // only when they hold the deleted name, compared after trimming.
                        LoginInfoUtils.delAccountFormSDCard(name);
                        initsetAccount();
                        if(name.equals(mET_Account.getText().toString().trim())){
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        // If that was the last entry, getCount dismisses the popup during this
                        // refresh.
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class Holder {

            TextView accountTextView;
            ImageView image;
            ImageView iv_del_account;

            /**
             * Gives each of the three child views the row position as its id.
             */
            void setId(int position) {
                accountTextView.setId(position);
                image.setId(position);
                iv_del_account.setId(position);
            }
        }
    }

}
