/*
 * Account-and-password login screen. It inflates its layout, copies accounts saved by the old
 * preference format into the SD-card store, then fills the fields with the most recent account:
 * from local history for channels 1 and 67 without the YYB guide, otherwise from a getuuid server
 * request. mList is the history list shared by the prefill, the dropdown PopupWindow and its inner
 * adapter. History edits reassign mList through initsetAccount and then refresh the adapter.
 * onClick dispatches the login request, the clear buttons, the dropdown toggle and the
 * forgot-password dialog.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.fendatro.Constants;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener {


    private View mView;

    private EditText mET_Account;   //用户名
    private EditText mET_PassWord;  //密码
    private CheckBox fendatro_cb_remember_psd;
    private CheckBox fendatro_cb_auto_login;
    private Button mLogin;          //登录
    private ImageView mIV_DeleteAccount;//删除name按钮
    private ImageView mIV_DeletePassWord;//删除pwd按钮
    private ImageView mIV_AccountMore;//历史账号下拉按钮
    private TextView fendatro_login_forget_password;
    private LinearLayout mLayout;  //添加包含账号密码的容器控件
    private LoginHistoryAdapter mAdapter;
    /**
     * Dropdown of history accounts, created lazily in clickLoginMore. closePopWindow nulls it so
     * that the next open builds a new window sized to the current mLayout.
     */
    private PopupWindow pop;
    private ListView mListView;
    /**
     * Read directly by LoginHistoryAdapter on every call, so reassigning it followed by
     * notifyDataSetChanged is enough to update the dropdown.
     */
    private List<LoginInfo> mList;
    /**
     * Accounts parsed from the old fendatro_info preference; used only during migration in
     * getOldVersionAccount.
     */
    private List<LoginInfo> mLoginInfoList;
    private boolean isYybGuide = false; //是否是 游戏宝引导

    /**
     * Server response from getuuid; its list is reversed in place and becomes mList.
     */
    private GetUuidAccount getUuidBean;

    public LoginByAccountView(Activity context) {
        super(context);
        // Set before inflating and calling initView, because initView, the preference reads and
        // the adapter's inflater all use mActivity.
        this.mActivity = context;
        // Inflating with this as root attaches the layout to this FrameLayout; findViewById calls
        // in initFindId search inside it.
        mView = View.inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        initView();
    }

    public LoginByAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        mView = View.inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        initView();
    }

    private Activity mActivity;

    /**
     * Order matters: migration runs before history is read so that migrated accounts appear in it,
     * and views are found before any prefill or listener setup touches them.
     */
    private void initView() {

        isYybGuide = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_IS_YYB_GUIDE");
        getOldVersionAccount();
        initFindId();
        if (isFendatro()) {
            if (isYybGuide) {
                // Under the YYB guide, history comes from the server even for channels 1 and 67.
                initServerAccount();
            } else {
                final LoginInfo ret = initsetAccount();
                // The prefill is registered only when local history is non-empty.
                if (mList != null && mList.size() != 0) {
                    // Fills the fields only after layout has finished. The listener removes itself
                    // on its first call, so later layout passes do not overwrite what the user
                    // types.
                    mET_PassWord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // 布局完成后填入最近登录的账号密码
                            mET_Account.setText(ret.getU());
                            mET_PassWord.setText(ret.getP());
                            // removeOnGlobalLayoutListener exists only from API 16; older versions
                            // use the deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mET_PassWord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mET_PassWord.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            }

        } else {
            initServerAccount();
        }
        initListern();
    }

    //从服务器获取历史账号
    private void initServerAccount() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
                    @Override
                    protected void onNext(GetUuidAccount getUuidAccount) {
                        getUuidBean = getUuidAccount;
                        // Reversed in place like the local list in getHistroyAccount, and mList
                        // shares this same reversed list, so the dropdown shows entries in this
                        // order.
                        Collections.reverse(getUuidBean.getLists());
                        final LoginInfo ret = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, getUuidBean.getLists());
                        mList = getUuidAccount.getLists();
                        // The fields are filled only when the server returned at least one
                        // account.
                        if (mList != null && mList.size() != 0) {
                            mET_Account.setText(ret.getU());
                            mET_PassWord.setText(ret.getP());
                        }

                    }

                });
    }

    private void initFindId() {
        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"));
        fendatro_cb_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_remember_pad"));
        fendatro_cb_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_auto_login"));
        // Restores the checkbox states saved after the last successful login, with true and false
        // passed as the fallbacks for remember-password and auto-login.
        fendatro_cb_remember_psd.setChecked((Boolean) SPUtils.get(mActivity, "savepsd", true));
        fendatro_cb_auto_login.setChecked((Boolean) SPUtils.get(mActivity, "isautologin", false));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));
        mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
        fendatro_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));

    }

    /**
     * Delete icons show only while their field has focus and is non-empty. The password icon also
     * follows text changes, while the account icon changes only on focus changes or when its
     * delete button is clicked.
     */
    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        fendatro_login_forget_password.setOnClickListener(this);
        //设置输入框的焦点变化
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String ret = mET_Account.getText().toString();
                // Any focus change closes an open dropdown.
                closePopWindow();
                if(hasFocus) {
                    if (ret != null && !ret.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else
                    mIV_DeleteAccount.setVisibility(View.GONE);
            }
        });

        //设置输入框的焦点变化
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String ret = mET_PassWord.getText().toString();
                closePopWindow();
                if(hasFocus) {
                    if (ret != null && !ret.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                }else
                    mIV_DeletePassWord.setVisibility(View.GONE);
            }
        });

        mET_PassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                } else
                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When the stored history is empty or its first entry has no user name and the global
        // update flag is set, both fields are cleared. The flag is then reset, so this clearing
        // happens once until the flag is set again elsewhere.
        if ((LoginInfoUtils.getLoginInfoFormSDCard() == null || LoginInfoUtils.getLoginInfoFormSDCard().size() == 0
                || TextUtils.isEmpty(LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU()))
                && Constants.FENDATRO_ISUPDATA_ACCOUNT) {
            mET_Account.setText("");
            mET_PassWord.setText("");
            Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
        }

    }

    /**
     * Also used after history edits purely to reload mList from storage; those callers ignore the
     * returned account.
     */
    private LoginInfo initsetAccount() {
        final LoginInfo ret = getHistroyAccount();

        Log.i("ret : " + ret);
        return ret;
    }

    /**
     * Only a showing popup is dismissed and dropped. A popup already closed by an outside touch
     * keeps its reference and is reshown by clickLoginMore.
     */
    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * One-time migration: each old account is copied into the SD-card store, then the preference
     * is set to null so later calls find it empty and skip the copy.
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        String fendatro_info = RUtils.getStringKeyForValue(mActivity, "fendatro_info");
        Log.i("getOldVersionAccount--" + fendatro_info);
        if (!TextUtils.isEmpty(fendatro_info)) {
            mLoginInfoList = RUtils.getLoginInfo(mActivity, fendatro_info);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    Log.i(mLoginInfoList.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }
            RUtils.setSharePreferences(mActivity, "fendatro_info", null);
        }
    }

    //历史纪录中第一个账号
    private LoginInfo getHistroyAccount() {

        // Reverses the stored list in place before choosing the last login, so mList and the
        // dropdown follow the reversed order.
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        Collections.reverse(mList);
        return LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields set in initFindId.
        if (v == mLogin) {  //普通登录
            LogReportUtils.getDefault().onReportInterval("90");
            final String ret_account = mET_Account.getText().toString();
            final String ret_psw = mET_PassWord.getText().toString();

            // A password of exactly 32 characters is sent as type 2, any other length as type 1;
            // for example abc123 gives type 1.
            int type = ret_psw.length() == 32 ? 2 : 1;

            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", ret_account)
                    .addParams("pwd", ret_psw)
                    .addParams("type", type + "")
                    .isShowprogressDia(mActivity, true, "登陆中")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginObject) {
                            // A response counts as a login only when getInfo is non-null. The
                            // session is then stored globally and the checkbox states are saved
                            // for initFindId to restore next time.
                            if (loginObject.getInfo() != null) {
                                BaseInfo.gSessionObj = loginObject;
                                SPUtils.put(mActivity, "isautologin", fendatro_cb_auto_login.isChecked());
                                SPUtils.put(mActivity, "savepsd", fendatro_cb_remember_psd.isChecked());
                                LoginControl.getInstance().
                                        startFloatViewService(mActivity, loginObject,
                                                ret_psw,
                                                fendatro_cb_remember_psd.isChecked(),
                                                "1",
                                                true);

                            } else {
                                ToastUtils.toastShow(mActivity, "登录失败");
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn errorJavabean) {
                            // Error responses are handed to AuthenticationNoticeDialogn together
                            // with their info.
                            AuthenticationNoticeDialogn.getInstance().openFCM(errorJavabean, errorJavabean.getInfo());
                        }
                    });

        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears the password, since the two are filled as a pair
            // from history.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (v == fendatro_login_forget_password) {
            LogReportUtils.getDefault().onReportInterval("110");
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "forgetPsdDialog");
        }
    }



    /*
     * 点击下拉框
    */
    protected void clickLoginMore() {
        if (mList == null || mList.size() < 1) {
            return;
        }
        // 如果没有
        if (pop == null) {
            // The adapter and ListView are built once and reused by every later popup.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
                mListView.setHeaderDividersEnabled(true);
                // Empty header and footer views, together with the enabled header and footer
                // dividers, draw a divider above the first and below the last account.
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));
                mListView.setAdapter(mAdapter);
            }

            Log.i("pop == null");
            // Popup width matches mLayout and height is 3.5 times its height; for example a 600 by
            // 80 layout gives a 600 by 280 popup.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
            pop.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(0x0000);     //不设置背景无法自动收回
            // Focusable, so the popup takes touches and the back key while it is open.
            pop.setFocusable(true);
            pop.setBackgroundDrawable(cd);
            pop.showAsDropDown(mLayout);
            // Whichever way the popup closes, the arrow icon returns to the dropdown image.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("isShow dismiss");
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
                }
            });
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                Log.i("!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            }
        }

    }

    /**
     * Channels 1 and 67 read history from local storage and allow deleting and reordering it.
     * Other channels use the server list.
     */
    private boolean isFendatro() {
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }

    /**********************************************Adapter**********************************************/
    /*
         * 登录记录 适配器
         */
    class LoginHistoryAdapter extends BaseAdapter {

        public LoginHistoryAdapter() {

        }

        /**
         * Created when the adapter is constructed, which is why mActivity must already be set. The
         * adapter holds no copy of the data and reads the outer mList on each call.
         */
        private LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // When the list becomes empty, for example after the last account is deleted and
            // notifyDataSetChanged runs, the open popup is dismissed.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the Holder stored as the view tag. name and password are
         * captured as finals for this row's click listeners.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder mHolder = null;
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();

            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                mHolder = new Holder();
                mHolder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                mHolder.image = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_account_is_select"));
                mHolder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                mHolder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }

            if (mHolder != null) {
                // The row and its child views take the position as their id.
                convertView.setId(position);
                mHolder.setId(position);
                Log.i("name : " + name);
                mHolder.accountTextView.setText(mList.get(position).getU());
                mHolder.image.setVisibility(View.GONE);

                //点击历史记录填充用户名和密码
                mHolder.accountTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss is called directly and pop stays set, so the next dropdown click
                        // reshows the same popup.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        // 将选中的记录存入本地，提供自动登录的优先自动展示
                        if (isFendatro() && !isYybGuide) {
                            //根据当前用户名删除账号密码，重新存储该账号密码
                            LoginInfoUtils.delAccountFormSDCard(name);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);

                            initsetAccount();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Deleting is offered only where history is local and the YYB guide is off.
                if (isFendatro() && !isYybGuide) {
                    mHolder.iv_del_account.setVisibility(View.VISIBLE);
                } else {
                    mHolder.iv_del_account.setVisibility(View.GONE);
                }

                //删除历史记录
                mHolder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFendatro()) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            initsetAccount();
                        }

                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });

                // The per-account icon is set only under the YYB guide, and only when the row
                // layout contains iv_account. getIs_yyb equal to 1 picks the yyb drawable; any
                // other value picks the user drawable.
                if (mHolder.iv_account != null && isYybGuide) {
                    if (1 == mList.get(position).getIs_yyb()) {
                        mHolder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_account_yyb"));
                    } else {
                        mHolder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_user"));
                    }
                }
            }

            return convertView;
        }

        class Holder {
            TextView accountTextView;
            ImageView image;
            ImageView iv_del_account;
            ImageView iv_account;

            /**
             * Gives the row's views the position as id; iv_account is left unchanged.
             */
            void setId(int id) {
                accountTextView.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }


}
