/*
 * Lists the available gifts in a ListView and lets the user claim a code from any row. initView
 * builds an adapter that binds each GiftDatas to a row, then loads the list with the "gamecode"
 * request. Tapping a row opens GiftContentDialog, and tapping the row's claim button calls
 * getGiftCode. A successful claim reloads the list, posts the claimed gift on the EventBus and
 * opens GetGiftCodeDialog with the returned code. mContext comes from onAttach and is used when
 * the adapter is built.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GiftCodeJBean;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class GiftBagFragment extends Fragment {

    /**
     * The inflated view is kept in this field so repeated onCreateView calls reuse it instead of
     * inflating again.
     */
    private View mConvertView;
    private ListView fendatro_lv_gift_bag;

    private Context mContext;
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mConvertView == null) {
            mConvertView = inflater.inflate(
                    RUtils.addRInfo("layout", "fendatro_fragment_gift_bag"), null);
        }
        // A reused view may still be attached to its old container. It is detached first, because
        // a view that has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        // initView runs on every onCreateView, so each time a new adapter is created and the list
        // is requested again.
        initView();
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context passed to the adapter in initView.
        mContext = activity;
    }

    private void initView() {
        fendatro_lv_gift_bag = (ListView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_lv_gift_bag"));

        if (fendatro_lv_gift_bag != null) {
            fendatro_lv_gift_bag.setVerticalFadingEdgeEnabled(false);
            fendatro_lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
        }

        // convert binds one GiftDatas to a row: text fields, icon URL and the state of the claim
        // button.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout", "fendatro_item_gift_bag")) {

            @Override
            public void convert(ViewHolder helper, final GiftDatas t, int position, View convertView) {
                helper.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), t.getName());
                helper.setText(RUtils.addRInfo("id", "fendatro_main_text_content"), t.getContent());
                helper.setText(RUtils.addRInfo("id", "fendatro_tv_gift_surplus"), "剩余量:" + t.getNum());
                helper.setText(RUtils.addRInfo("id", "fendatro_tv_gift_deadline"), "截止日期:" + t.getE_date());
                helper.setImageUrl(RUtils.addRInfo("id", "fendatro_gift_gameicon"),t.getImg());
				/*
				 * 设置领取按钮的状态：已领取过则显示已领取（不可领取），
				 * 总量为0则显示已领完（不可领取），否则显示领取（可领取）
				 */
                if (t.getHad() == 1) {
                    helper.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "已领取");
                    helper.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), false);
                } else {
                    // Total is tested only when had is not 1. For example, had=1 with total=0
                    // still shows the claimed label, and had=0 with total=5 gives an enabled claim
                    // button.
                    if (t.getTotal() == 0) {
                        helper.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"),"已领完");
                        helper.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), false);
                    } else {
                        helper.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "领取");
                        helper.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), true);
                    }
                }
                // Set on every bind with this row's current item t, so a tap claims the gift the
                // row shows at that moment.
                helper.setOnClickListener(RUtils.addRInfo("id", "fendatro_btn_getgift"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports code "430", then claims this row's gift.
                                LogReportUtils.getDefault().onReportInterval("430");
                                getGiftCode(t);
                            }
                        });
            }

        };

        fendatro_lv_gift_bag.setAdapter(commonAdapter);
        fendatro_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reports code "420", then opens the detail dialog for the tapped item, read from
                // the adapter by position.
                LogReportUtils.getDefault().onReportInterval("420");

                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);
                GiftContentDialog giftContentDialog = new GiftContentDialog(giftDatas);
                giftContentDialog.show(getFragmentManager(), "giftContentDialog");
            }
        });
        // Passes true, but initData builds the request the same way for either value.
        initData(true);
    }

    private void getGiftCode(final GiftDatas giftDatas) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gamecode")
                .addParams("giftbag_id", giftDatas.getHd() + "")
                .build()
                .execute(new CallBackAdapter<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onNext(GiftCodeJBean giftCodeJBean) {
                        // Reloads the list so each row's claimed state and remaining count come
                        // from the server again.
                        initData(false);
                        Log.i("giftDatas", giftCodeJBean.getInfo().getCode());
                        // Posts the same GiftDatas object that was tapped, not one from the
                        // reloaded list.
                        EventBus.getDefault().post(giftDatas);
                        GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(giftCodeJBean.getInfo().getCode());
                        // The request can finish after the fragment has left its activity, so the
                        // dialog is shown only while the fragment is still added.
                        if (isAdded()) {
                            getGiftCodeDialog.show(getFragmentManager(), "getGiftCodeDialog");
                        }
                    }

                });
    }

    private void setFloatViewRedPoint() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        if (loginIntConfig.getData().getRed_tip() == 1) {
                            // 显示红点
                            FloatView.getInstance().setRedPoint(true);
                        } else {
                            FloatView.getInstance().setRedPoint(false);
                        }
                    }
                });
    }

    private void initData(boolean isShowprogressDia) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .build()
                .execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        // Replaces the adapter's whole data set with the list from the server.
                        commonAdapter.setDatas(giftFragmentJBean.getData());
                    }
                });
    }

}
