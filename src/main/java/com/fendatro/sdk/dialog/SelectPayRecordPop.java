/*
 * Drop-down list that SelectPayRecordDialog uses to pick either a year or a month. The constructor
 * builds both lists for the current year, and setDateType chooses which one initView shows.
 * Clicking a row posts an EventInt with its position and closes the pop. The pop is focusable, has
 * an opaque white background and takes the size the caller passes in.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.EventInt;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow {
    private ListView fendatro_ls_select_payrecord_data;
    private CommonAdapter<String> commonAdapter;
    private List<String> yearList,moonList;
    private String dateType;
    private int width, height;

    public SelectPayRecordPop(Activity activity, int width, int height) {
        super(activity);
        this.width = width;
        this.height = height;
        Log.i("pop width : " + width);
        Log.i("pop height : " + height);
        getList(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Stores the type before the inherited initData runs; initView picks its list by comparing
     * dateType with SelectPayRecordDialog.YEAR.
     */
    public void setDateType(String dateType) {
        this.dateType = dateType;
        initData();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_pop_select_payrecord_date";
    }

    /**
     * Months are zero-padded, 01月 to 12月. Years run from the given year down to 2015, so 2024
     * yields ten entries and position i stands for year minus i; a year before 2015 yields an
     * empty list.
     */
    private void getList(int year) {
        yearList = new ArrayList<>();
        moonList = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            moonList.add((i<10?"0"+i:i+"")+"月");

        for (int i = 0; i <= year-2015; i++)
            yearList.add(year-i+"年");
    }

    @Override
    public void initView(View view) {
        fendatro_ls_select_payrecord_data = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_ls_select_payrecord_data"));
        commonAdapter = new CommonAdapter<String>(activity, RUtils.addRInfo("layout", "fendatro_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder viewHolder, String dateText, int position, View view) {
                viewHolder.setText(RUtils.addRInfo("id", "fendatro_tv_select_payrecord_data"), dateText);
                viewHolder.setTextColorRes(RUtils.addRInfo("id", "fendatro_tv_select_payrecord_data"), RUtils.addRInfo("color", "fendatro_dec_text_black_color"));
            }
        };
        fendatro_ls_select_payrecord_data.setAdapter(commonAdapter);
        fendatro_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the row position is sent; SelectPayRecordDialog turns it into a year or a
                // month.
                EventBus.getDefault().post(new EventInt(i));
                SelectPayRecordPop.this.dismiss();
            }
        });
        commonAdapter.setDatas((dateType.equals(SelectPayRecordDialog.YEAR)) ? yearList : moonList);
        setWidth(width);
        setHeight(height);
        ColorDrawable colorDrawable = new ColorDrawable(0xffffffff);
        // Focus together with a background drawable lets the pop take touches and close when the
        // user taps outside it.
        setFocusable(true);
        setBackgroundDrawable(colorDrawable);
    }
}
