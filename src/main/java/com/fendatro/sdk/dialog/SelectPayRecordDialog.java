/*
 * Lets the user pick a year and a month for the recharge record list and sends the choice back as
 * an EventDoubleInt. Clicking the year or MOON row sets dateType and drops a SelectPayRecordPop
 * below that row. The pop posts an EventInt with the picked position, and onEvent converts it into
 * the label text and into yearAndMoon. The confirm button posts yearAndMoon, which defaults to the
 * current year and month, and closes the dialog. Registration on the EventBus starts in initView
 * and ends in onDismiss.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.EventDoubleInt;
import com.fendatro.demo.eventbus.EventInt;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.Calendar;

/**
 * Des:选着充值记录时间
 */

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView fendatro_iv_close_dia;
    private RelativeLayout fendatro_rl_select_year, fendatro_rl_select_moon;
    private TextView fendatro_tv_select_year, fendatro_tv_select_moon,fendatro_tv_top_title;
    /**
     * YEAR is static because SelectPayRecordPop compares against it; both constants are compared
     * only with equals.
     */
    public final static String YEAR = "year";
    public final String MOON = "moon";
    private SelectPayRecordPop mPayRecordPop;
    /**
     * Null until a row is clicked. onClick sets it before showing the pop, and onEvent uses it to
     * know which list the position came from.
     */
    private String dateType = null;
    private Button fendatro_btn_getselect_payrecord_date;
    /**
     * Holds the month 1-based (1 to 12), unlike Calendar.MONTH.
     */
    private EventDoubleInt yearAndMoon;
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getDialog() == null || getDialog().getWindow() == null)
            return;

        // Both sizes come from the longer screen side, so the dialog keeps one size in either
        // orientation: a 1920x1080 screen gives 864 by 672 pixels whether it is held landscape or
        // portrait.
        if (dm.widthPixels > dm.heightPixels)
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.45), (int) (dm.widthPixels * 0.35));
        else
            getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.45), (int) (dm.heightPixels * 0.35));
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPayRecordDialog.this.dismiss();
            }
        });
        fendatro_rl_select_year = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_select_year"));
        fendatro_rl_select_moon = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_select_moon"));
        fendatro_tv_select_year = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_select_year"));
        fendatro_tv_select_year.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_dec_text_black_color")));
        fendatro_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        fendatro_tv_select_moon = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_select_moon"));
        fendatro_tv_select_moon.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_dec_text_black_color")));
        // Calendar.MONTH is zero-based, so 9 and above means October to December, which need no
        // padding; March (2) reads 03.
        fendatro_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH) >= 9 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" : "0" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        Log.i("月 ：" + Calendar.getInstance().get(Calendar.MONTH) + "1");
        fendatro_btn_getselect_payrecord_date = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getselect_payrecord_date"));
        fendatro_btn_getselect_payrecord_date.setOnClickListener(this);
        fendatro_rl_select_year.setOnClickListener(this);
        fendatro_rl_select_moon.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_getselect_payrecord_date.setBackgroundColor(0xff3389ec);
        }
        // The row has no width until it is laid out, so the pop is created on the first layout
        // pass, with the row width used for both its width and its height. The listener then
        // removes itself.
        fendatro_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPayRecordPop = new SelectPayRecordPop(getActivity(), fendatro_rl_select_year.getWidth(), fendatro_rl_select_year.getWidth());
                fendatro_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Defaults to today, so confirming without picking anything queries the current year and
        // month.
        if (null==yearAndMoon){
            yearAndMoon     = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMonth(Calendar.getInstance().get(Calendar.MONTH)+1);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e(tag);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_rl_select_year) {
            dateType = YEAR;
        } else if (v == fendatro_rl_select_moon) {
            dateType = MOON;
        } else if (fendatro_btn_getselect_payrecord_date == v){
            // Returns early so that the pop code below, which needs dateType, is skipped.
            EventBus.getDefault().post(yearAndMoon);
            SelectPayRecordDialog.this.dismiss();
            return;
        }
        // The type must be set before showAsDropDown so that the pop lists years or months to
        // match the clicked row.
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? fendatro_rl_select_year : fendatro_rl_select_moon);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventInt eventInt) {
        // Positions map back to the order SelectPayRecordPop lists them in. Years are listed
        // newest first, so in 2024 position 2 means 2022. Months are listed January first, so
        // position 2 means month 3 and the label reads 03.
        if (dateType.equals(YEAR)) {
            fendatro_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition() + "年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition());
        } else if (dateType.equals(MOON)) {
            fendatro_tv_select_moon.setText(eventInt.getPosition() >= 9 ?eventInt.getPosition()+1+"月" : "0" + (eventInt.getPosition() + 1) + "月");
            yearAndMoon.setMonth(eventInt.getPosition()+1);
        }
    }

}
