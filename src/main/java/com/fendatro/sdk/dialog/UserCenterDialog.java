package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.demo.eventbus.RedDotEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user center panel, which opens the account, service, gift and logout entries by list
 * position.
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView fendatro_user_center_account;
    private ListView fendatro_user_center_lv;
    private CommonAdapter<String> adapter;
    private String time;
    private ArrayList<String> datas;
    private boolean isLogOut = false;
    private TitleView fendatro_user_center_banner_tv;
    /**
     * This order must match the position checks in convert and onItemClick. onItemClick treats any
     * position other than 0 to 2 as logout.
     */
    private String[] datasArrays = {"账号", "客服", "礼包", "注销",};
    private TextView fendatro_tv_user_account;
    private TextView fendatro_tv_customer_service;
    private TextView fendatro_tv_forum;
    private TextView fendatro_tv_official_website;
    private TextView fendatro_tv_gift_bag;
    private TextView fendatro_tv_announcement;
    private LinearLayout fendatro_ll_top;
    private ImageView fendatro_iv_red_dot;
    private ImageView fendatro_iv_close_dia;
    private ImageView fendatro_iv_personicon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Set here because the dialog window only exists once the activity is created.
        attr.windowAnimations = RUtils.addRInfo(mContext,"style","FragmentDialogAnimation");
    }


    /**
     * The panel is pinned to the bottom left. In landscape both sides scale from the screen
     * height: 1920x1080 gives 918x972. In portrait the width scales from the screen width:
     * 1080x1920 gives 756x1824.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM | Gravity.LEFT;//设置重力
            window.setAttributes(wl);
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.95));
            }
        }
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroyView, so every view creation must be paired
        // with a destroy.
        EventBus.getDefault().register(this);
        fendatro_user_center_banner_tv = (TitleView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_banner_tv"));
        fendatro_user_center_banner_tv.setText("账号");


        fendatro_user_center_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_account"));
        fendatro_user_center_account.setText(SDK.getInstance().getUser().getUsername());
        fendatro_tv_announcement = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_announcement"));
        fendatro_tv_announcement.setOnClickListener(this);
        fendatro_iv_red_dot = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_red_dot"));
        // Asynchronous request; its result shows or hides the announcement red dot.
        initRedPoint();


        datas = new ArrayList<>(Arrays.asList(datasArrays));
        fendatro_user_center_lv = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_lv"));
        // Read before the adapter is built so the first draw of the service row uses it. Without
        // arguments it stays false.
        Bundle args = getArguments();
        if (args != null) {
            isRedPoint = args.getBoolean("isRedPoint");
        }


        adapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_account")) {
            @Override
            public void convert(ViewHolder helper, String item, int position, View convertView) {
                helper.setText(RUtils.addRInfo("id", "fendatro_account_tv"), item);
                if (position == 0) {
                    helper.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_account"));
                }
                if (position == 1) {
                    helper.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_service"));
                    // Visibility is set in both cases because list rows are recycled and may still
                    // hold the previous state.
                    if (isRedPoint){
                        helper.setVisible(RUtils.addRInfo("id", "fendatro_account_reddot_iv"), true);
                    }else {
                        helper.setVisible(RUtils.addRInfo("id", "fendatro_account_reddot_iv"), false);
                    }

                }
                if (position == 2) {
                    helper.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_gift"));
                }
                if (position == 3) {
                    helper.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_logout"));
                }
            }
        };
        adapter.setDatas(datas);
        fendatro_user_center_lv.setAdapter(adapter);
        fendatro_user_center_lv.setDivider(null);
        // The divider drawable is removed, but the 30 pixel gap between rows is kept.
        fendatro_user_center_lv.setDividerHeight(30);
        fendatro_user_center_lv.setOnItemClickListener(this);


    }


    /**
     * Controls the red dot on the service row, and is cleared by RedDotEvent.
     */
    boolean isRedPoint = false;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center_n";
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_tv_announcement) {
            LogReportUtils.getDefault().onReportInterval("460");
            new NoticeDialog().show(getFragmentManager(), "noticeDialog");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            LogReportUtils.getDefault().onReportInterval("190");
            AccountDialog accountDialog = new AccountDialog();
            accountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    // Set before dismiss so onDismiss does not bring the float view back after
                    // logout.
                    isLogOut = true;
                    dismiss();
                }
            });
            accountDialog.show(getFragmentManager(), "accountDialog");
        } else if (position == 1) {
            LogReportUtils.getDefault().onReportInterval("530");
            DialogFragment contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            // With no red dot the bundle stays null, so the service dialog gets no arguments.
            Bundle bundle = null;
            if (isRedPoint){
                bundle = new Bundle();
                bundle.putBoolean("isRedPoint",true);
            }
            contactCustomerServicesDialog.setArguments(bundle);
            // Shown through the activity's fragment manager, unlike the other entries, which use
            // getFragmentManager.
            contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else if (position == 2) {
            LogReportUtils.getDefault().onReportInterval("400");
            DialogFragment giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(getFragmentManager(), "giftBagDialog");
        } else {
            LogReportUtils.getDefault().onReportInterval("370");
            // Logout: on success this reports to SDK.onResult, turns auto login off, marks
            // isLogOut and closes the panel.
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                    .isShowprogressDia(mContext, true, "正在注销").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn lr) {
                    SDK.getInstance().onResult(8, "logout success");
                    SPUtils.put(mContext, "isautologin", false);
                    isLogOut = true;
                    dismiss();
                }
            });
        }
    }


    private void initRedPoint() {

        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "0")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean bean) {
                        Log.e("未读消息数量:" + bean.getNums());
                        // Any count above zero shows the dot; zero or less hides it.
                        if (bean.getNums() > 0) {
                            fendatro_iv_red_dot.setVisibility(View.VISIBLE);
                        } else {
                            fendatro_iv_red_dot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void startWeb(String url, String title) {
        Intent intent = new Intent(mContext, CommonWebActivity.class);
        intent.putExtra("url", title);
        mContext.startActivity(intent);
    }


    /**
     * Hides the float view while the panel is open. onDismiss restores it unless a logout
     * happened.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        FloatView.getInstance().ondismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After logout the float view stays hidden.
        if (!isLogOut) {
            FloatView.getInstance().resumePop();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the service dot is not set, the float view is told to drop its red dot as well.
        if (!isRedPoint){
            EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
        }
        EventBus.getDefault().unregister(this);
    }

    // Called when a RedPointShowEvent is posted
    public void onEvent(RedPointShowEvent event) {
        // Reloads the unread count only when the event's read value is "0".
        if (event.getRead().equals("0")) {
            initRedPoint();
        }
    }


    public void onEvent(AccountUpgradeEvent event) {
        dismiss();
    }

    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }


    /**
     * Clears the service row dot and redraws the list so convert hides it.
     */
    public void onEventMainThread(RedDotEvent event) {
        isRedPoint = false;
        adapter.notifyDataSetChanged();
    }
}
