/*
 * Lists the gift codes the user already holds and opens a GetGiftCodeDialog with an item's code
 * when that item is tapped. The list is refetched with the "gamecode" request when the view is
 * built and again whenever a GiftDatas object is posted on the EventBus. The inflated view is kept
 * in mConvertView and reused across view recreations. The first global layout in which the
 * fragment is visible sends one interval report.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class NumberCaseFrgment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private ListView fendatro_lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;
    private View mConvertView;
    /**
     * Set from the activity in onAttach and used as the adapter's context, so initView must run
     * after attachment.
     */
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Inflates only once; later calls reuse the cached view and first detach it from any old
        // parent, since a view can have only one parent.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_number_case"), null);
        }
        ViewGroup group = (ViewGroup) mConvertView.getParent();
        if (group != null) {
            group.removeView(mConvertView);
        }
        initView();
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    private void initView() {
        fendatro_lv_number_case = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_number_case"));
        // Each row shows the gift's name, end date, content and code, read straight from the
        // GiftDatas item.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout", "fendatro_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas giftDatas, int position, View converView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), giftDatas.getName());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_end_time"), giftDatas.getE_date());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_content"), giftDatas.getContent());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_code"), giftDatas.getCode());
            }
        };
        fendatro_lv_number_case.setAdapter(commonAdapter);
        fendatro_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read back through the adapter, so the position matches the filtered
                // list shown rather than the raw response.
                GiftDatas item = (GiftDatas) adapterView.getAdapter().getItem(position);
                                                            new GetGiftCodeDialog(item.getCode()).show(getFragmentManager(),"getGiftCodeDialog");
                                                        }
                                                    }
        );
        initData();
    }

    /**
     * Any GiftDatas post, whatever its contents, triggers a full refetch; the argument itself is
     * ignored.
     */
    public void onEventMainThread(GiftDatas giftDatas) {
        initData();
    }

    private void initData() {
        HttpUtils.getInstance().postBASE_URL().addDo("gamecode").build().execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                // If the response has no data list, the adapter is left untouched and the previous
                // rows stay on screen.
                if (giftFragmentJBean.getData() != null){
                    // keep only the gifts the user already holds
                    for (int i = giftFragmentJBean.getData().size()-1; i >= 0; i--) {
                        if (giftFragmentJBean.getData().get(i).getHad() != 1) {
                            giftFragmentJBean.getData().remove(i);
                        }
                    }
                    // Replaces the adapter's rows with the filtered list.
                    commonAdapter.setDatas(giftFragmentJBean.getData());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // Reports only once a layout pass happens while the fragment is visible, then removes
        // itself so later layouts do not report again; while the fragment stays hidden the
        // listener remains and checks on every layout.
        if (isVisible() ){
            LogReportUtils.getDefault().onReportInterval("450");
            if (mConvertView != null) {
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

    }
}
