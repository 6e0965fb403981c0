/*
 * Shows a dialog listing the current user's recharge records, with the period's date and total
 * above a ListView. initView builds the views and the adapter and then loads records with an empty
 * date. The select icon opens SelectPayRecordDialog, whose confirm button posts an EventDoubleInt
 * that onEvent turns into a new request for that year and month. The fragment registers on the
 * shared EventBus in onAttach and unregisters in onDestroy, so it receives events only while
 * attached. Each response replaces the whole list in commonAdapter.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.EventDoubleInt;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayRecordResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Des:充值记录
 */
public class PayRecordFrgment extends BaseDialogFragment {
    private TextView fendatro_tv_top_title;
    private RelativeLayout fendatro_rl_payrecord;
    /**
     * Created in initView and filled by the request callback, so it must exist before initData
     * runs.
     */
    protected CommonAdapter commonAdapter;
    private Activity mActivity;
    private TextView fendatro_pay_record_date,fendatro_pay_record_money;
    private ImageView fendatro_img_select;
    private ListView fendatro_lv_pay_record;
    private ImageView fendatro_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_record";
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        // Registering here, before super.onAttach, lets the fragment receive EventDoubleInt from
        // the moment it is attached; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    private void initData(String date) {
        // Posts the get_yb_list request with the user's session id and name. A null or empty date
        // is sent as the empty string, as on the first load. A progress dialog is shown on
        // mContext while the call runs.
        HttpUtils.getInstance().postBASE_URL().addDo("get_yb_list")
                .addParams("phpsessid", SDK.getInstance().getUser().getSessionid())
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date) ? "" : date)
                .isShowprogressDia(mContext, true, "正在查询...")
                .build().execute(new CallBackAdapter<PayRecordResult>(PayRecordResult.class) {
            @Override
            protected void onNext(PayRecordResult payRecordResult) {
                Log.i("date : " + payRecordResult.getDate());
                Log.i("money : " + payRecordResult.getAllM());
                // Date and total are shown only when the response carries a date, so an empty date
                // leaves the previous header text in place; the list below is replaced either way.
                if (!TextUtils.isEmpty(payRecordResult.getDate())){
                    fendatro_pay_record_date.setText(payRecordResult.getDate());
                    fendatro_pay_record_money.setText("累计充值￥" + payRecordResult.getAllM());
                }
                commonAdapter.setDatas(payRecordResult.getData());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        fendatro_pay_record_date = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_date"));
        fendatro_rl_payrecord = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_payrecord"));
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // For any channel id other than 1 or 68, the title's drawable background is removed and
        // replaced with a fixed solid color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            if (fendatro_tv_top_title != null){
                fendatro_tv_top_title.setBackgroundResource(0);
                fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            }
        }
        fendatro_pay_record_money = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_money"));
        fendatro_pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_main_text_hint")));
        fendatro_lv_pay_record = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_pay_record"));
        fendatro_img_select = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_img_select"));
        fendatro_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports its choice through the EventBus rather than a callback; see
                // onEvent.
                new SelectPayRecordDialog().show(getFragmentManager(), "selectPayRecordDialog");
            }
        });
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRecordFrgment.this.dismiss();
            }
        });

        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext, RUtils.addRInfo("layout", "fendatro_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordResult.DataBean baseBean, int position, View view) {
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_title"), baseBean.getPrdN());
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_time"), baseBean.getDate());
                holder.setTextColorRes(RUtils.addRInfo("id", "fendatro_pay_record_time"), RUtils.addRInfo("color", "fendatro_main_text_hint"));
                // A fixed .00 suffix is appended to getOiM, so a value of 30 reads ￥30.00.
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_pay_record_money"), "￥"+baseBean.getOiM()+".00");
            }
        };
        fendatro_lv_pay_record.setAdapter(commonAdapter);
        // The first load runs only after commonAdapter is attached to the list, because onNext
        // writes into it.
        initData("");
    }

    public void onEvent(EventDoubleInt eventInt) {
        // The month arrives 1-based from SelectPayRecordDialog and is joined without zero padding,
        // so year 2024 and month 3 give the date 2024-3.
        initData(eventInt.getYear() + "-" + eventInt.getMonth());
    }
}
