/*
 * Shows a notice dialog with two child fragments, a new-message view and a notice list, stacked in
 * one container and switched by a two-button radio group. On first creation both fragments are
 * added once, and later switches only hide one and show the other. Notice data is fetched with the
 * "get_gg" request and is not bound here; the parsed NoticeBean is posted on the default EventBus
 * for any registered subscriber. The dialog itself subscribes to RedPointShowEvent, which triggers
 * the same fetch again. It registers in onCreate and unregisters in onDestroy.
 */
package com.fendatro.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.demo.eventbus.RedPointShowEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.dialog.fragment.NewMessageFragment;
import com.fendatro.sdk.dialog.fragment.NoticeListFragment;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private WebView fendatro_wv_notice;
    private String noticeUrl;
    private RadioGroup fendatro_rg_notice;
    private RadioButton fendatro_rb_new_notice;
    private RadioButton fendatro_rb_select_history;
    private ImageView fendatro_iv_close_dia;
    /**
     * Set to whichever child fragment onCheckedChanged last showed.
     */
    private Fragment currentFragment;
    private NewMessageFragment newMessageFragment;
    private TextView fendatro_tv_top_title;
    private NoticeListFragment noticeListFragment;
    private CommonAdapter commonAdapter;


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_notice";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before setup starts the first fetch so RedPointShowEvent refetches work for
        // the dialog's whole life; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    /**
     * Builds one child transaction that either adds fresh fragments or re-attaches references to
     * restored ones, then commits it and starts the fetch.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction fragmentTransaction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
        }
        // After a restore the fragment manager has already recreated both children, so they are
        // looked up by the same tags used in add below instead of being added a second time.
        if(savedInstanceState != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                newMessageFragment =  (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
                noticeListFragment =  (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            }
        }else{
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            // Both fragments share the fendatro_fl_notice container; which one is visible is
            // decided later only by hide/show in onCheckedChanged.
            fragmentTransaction.add(RUtils.addRInfo("id", "fendatro_fl_notice"), newMessageFragment, "newMessageFragment");
            fragmentTransaction.add(RUtils.addRInfo("id", "fendatro_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        fragmentTransaction.commit();
        // Runs after the commit, so the fetch starts once the children are queued; its result is
        // only posted on the EventBus and is never applied here.
        initData();
    }

    private void initData() {
        // Sends do=get_gg with type=1 to the base URL; the response is parsed as NoticeBean and
        // forwarded whole in onNext.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type","1").build().execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onNext(NoticeBean noticeBean) {
                EventBus.getDefault().post(noticeBean);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentTransaction fragmentTransaction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
        }
        // Hides the notice list and shows the new-message fragment; the other button does the
        // reverse. Any other id changes nothing.
        if (checkedId == fendatro_rb_new_notice.getId()) {
            // For channel ids "1" and "68" the buttons keep their layout styling; every other
            // channel gets the selected button filled with 0xFF3389EC and white text, and the
            // other button given the inverse.
            if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {

            } else {
                fendatro_rb_new_notice.setBackgroundColor(0xFF3389EC);
                fendatro_rb_new_notice.setTextColor(0xFFFFFFFF);
                fendatro_rb_select_history.setBackgroundColor(0xFFFFFFFF);
                fendatro_rb_select_history.setTextColor(0xFF3389EC);
            }
            fragmentTransaction.hide(noticeListFragment);
            fragmentTransaction.show(newMessageFragment);
            // commitAllowingStateLoss lets a tab switch after the state is saved go through
            // without throwing, at the cost that this hide/show may not survive a restore.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = newMessageFragment;
        } else if (checkedId == fendatro_rb_select_history.getId()) {
            if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {

            } else {
                fendatro_rb_select_history.setBackgroundColor(0xFF3389EC);
                fendatro_rb_select_history.setTextColor(0xFFFFFFFF);
                fendatro_rb_new_notice.setBackgroundColor(0xFFFFFFFF);
                fendatro_rb_new_notice.setTextColor(0xFF3389EC);
            }
            fragmentTransaction.hide(newMessageFragment);
            fragmentTransaction.show(noticeListFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }


    }


    @Override
    public void initView(View contentView) {
        fendatro_rg_notice = (RadioGroup) contentView.findViewById(RUtils.addRInfo("id", "fendatro_rg_notice"));
        fendatro_rb_new_notice = (RadioButton) contentView.findViewById(RUtils.addRInfo("id", "fendatro_rb_new_notice"));
        fendatro_rb_select_history = (RadioButton) contentView.findViewById(RUtils.addRInfo("id", "fendatro_rb_select_history"));
        // The listener is attached before setChecked, so checking the new-message button fires
        // onCheckedChanged and applies the initial visibility and colours, provided that button
        // was not already checked.
        fendatro_rg_notice.setOnCheckedChangeListener(this);
        fendatro_rb_new_notice.setChecked(true);
        fendatro_iv_close_dia = (ImageView) contentView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) contentView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Same channel rule as the tab colours: the title bar's background is replaced with the
        // flat colour only outside channels "1" and "68".
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fendatro_tv_top_title.setBackground(null);
            }
            fendatro_tv_top_title.setBackgroundColor(0xFF3389EC);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the close icon is given this listener, so this is the sole view that dismisses the
        // dialog.
        if (fendatro_iv_close_dia == view) {
            dismiss();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus calls this by method-name convention on the main thread whenever a
     * RedPointShowEvent is posted; each event issues a new get_gg request.
     */
    public void onEventMainThread(RedPointShowEvent e){
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
