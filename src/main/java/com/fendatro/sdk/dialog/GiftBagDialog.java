/*
 * Hosts two child fragments, a gift list and a NumberCaseFrgment, stacked in one FrameLayout and
 * switched by two radio buttons. initFragment, called from onCreate, either adds both fragments
 * under fixed tags or finds them again by those tags after recreation. Checking the gift button in
 * initView can then reach onCheckedChanged, which shows one fragment and hides the other. Both
 * fragment fields must be set before any tab switch. Channels other than "1" and "68" get colored
 * title and tab styling.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class GiftBagDialog extends BaseDialogFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup fendatro_rg_select_gift;
    private RadioButton fendatro_rb_select_gift;
    private RadioButton fendatro_rb_select_case_number;
    private FrameLayout fendatro_fl_gift_content;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;

    /**
     * Set in initFragment, either newly created or found by tag, and used by every tab switch.
     */
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment numberCaseFrgment;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_bag";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View mConvertView) {

        fendatro_rg_select_gift = (RadioGroup) mConvertView
                .findViewById(RUtils.addRInfo("id", "fendatro_rg_select_gift"));
        // The listener is attached before the gift tab is checked, so the check below can reach
        // onCheckedChanged.
        fendatro_rg_select_gift.setOnCheckedChangeListener(this);
        fendatro_rb_select_gift = (RadioButton) mConvertView
                .findViewById(RUtils.addRInfo("id", "fendatro_rb_select_gift"));
        fendatro_rb_select_case_number = (RadioButton) mConvertView
                .findViewById(RUtils.addRInfo("id", "fendatro_rb_select_case_number"));
        fendatro_rb_select_gift.setChecked(true);

        fendatro_iv_close_dia = (ImageView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_fl_gift_content = (FrameLayout) mConvertView
                .findViewById(RUtils.addRInfo("id", "fendatro_fl_gift_content"));
        fendatro_tv_top_title = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Same channel rule as the other dialogs: the title background is replaced with an opaque
        // color.
        if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            // 设置标题栏的背景
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
        }

        // Passes the root view and code "410" to onInflateFinishReport once the views are set up.
        onInflateFinishReport(mConvertView, "410");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are set up here so they exist under their tags before the tabs can switch
        // them.
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        android.app.FragmentTransaction fragmentTransaction = null;
        if (Build.VERSION.SDK_INT >= 17) {
            fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        }
        // After recreation the child fragment manager already holds both fragments. They are found
        // by tag rather than added again, which would put duplicates in the container.
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                giftBagFragment = (GiftBagFragment) this.getChildFragmentManager()
                        .findFragmentByTag("giftBagFragment");
            }
            if (Build.VERSION.SDK_INT >= 17) {
                numberCaseFrgment = (NumberCaseFrgment) this.getChildFragmentManager()
                        .findFragmentByTag("numberCaseFrgment");
            }
        } else {
            // Both go into the same container, and the one added later sits on top until
            // onCheckedChanged hides one of them.
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();

            fragmentTransaction.add(
                    RUtils.addRInfo("id", "fendatro_fl_gift_content"),
                    giftBagFragment,"giftBagFragment");
            fragmentTransaction.add(
                    RUtils.addRInfo("id", "fendatro_fl_gift_content"),
                    numberCaseFrgment, "numberCaseFrgment");
        }
        // With a saved state, nothing was added, so this commits an empty transaction.
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each switch opens a new transaction. commitAllowingStateLoss lets a switch made after
        // state was saved go through, but that visibility change may not be restored.
        FragmentTransaction fragmentTransaction = null;
        if (Build.VERSION.SDK_INT >= 17) {
            fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        }
        // For channels other than "1" and "68", the selected tab gets the colored background with
        // white text and the other tab gets the reverse.
        if (checkedId == fendatro_rb_select_gift.getId()) {
            if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
                fendatro_rb_select_gift.setBackgroundColor(0xff3389ec);
                fendatro_rb_select_gift.setTextColor(0xffffffff);
                fendatro_rb_select_case_number.setBackgroundColor(0xffffffff);
                fendatro_rb_select_case_number.setTextColor(0xff3389ec);
            }
            fragmentTransaction.hide(numberCaseFrgment);
            fragmentTransaction.show(giftBagFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (checkedId == fendatro_rb_select_case_number.getId()) {
            // Only switching to the second tab reports code "440".
            LogReportUtils.getDefault().onReportInterval("440");
            if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
                fendatro_rb_select_case_number.setBackgroundColor(0xff3389ec);
                fendatro_rb_select_case_number.setTextColor(0xffffffff);
                fendatro_rb_select_gift.setBackgroundColor(0xffffffff);
                fendatro_rb_select_gift.setTextColor(0xff3389ec);
            }
            fragmentTransaction.show(numberCaseFrgment);
            fragmentTransaction.hide(giftBagFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_iv_close_dia) {
            dismiss();
        }
    }

    private void simulatedReport() {
    }
}
