/*
 * Lists notices with their date and title, coloured by read state, and reports a notice as read
 * when it is opened. onCreateView registers with EventBus and builds or reuses the view, initView
 * wires a CommonAdapter to the ListView, and NoticeBean events replace the adapter's data. Tapping
 * a row opens its URL in CommonWebActivity and posts notice_read. When that call delivers a
 * result, the row is marked read, the list is redrawn and a RedPointShowEvent is posted.
 */
package com.fendatro.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.RedPointShowEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class NoticeListFragment extends Fragment {

    private View mConvertView;
    private Context mContext;
    private WebView fendatro_wv_notice;
    private String noticeUrl;



    /**
     * Values compared against DataBean.getRead(): 0 means unread and 1 means read. The click
     * handler writes READ back after the report succeeds.
     */
    private final int READ = 1;
    private final int NOREAD = 0;
    private ListView listView;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private String urlHead;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The inflated view is cached and detached from any old parent before reuse, because a
        // View may have only one parent.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_notice_list"), null);
        }
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        return mConvertView;
    }


    private void initView() {
        listView = (ListView)mConvertView.findViewById(RUtils.addRInfo("id","listView"));
        if (listView != null) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }
        // convert fills each row with date and title. Unread rows get orange text (0xFFFF9A17) and
        // read rows grey (0xFF616161); a read value other than 0 or 1 sets no colour at all.
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, RUtils.addRInfo("layout", "fendatro_item_notice")) {
            @Override
            public void convert(final ViewHolder holder, final NoticeBean.DataBean dataBean, final int position, View mConvertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_time"), dataBean.getTdate());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_title"), dataBean.getTitle());
                if (dataBean.getRead() == NOREAD) {
                    Log.i("第" + position + "条消息未读");
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_title"), 0xFFFF9A17);
                } else if (dataBean.getRead() == READ) {
                    Log.i("第" + position + "条消息已读");
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_time"), 0XFF616161);
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_title"), 0XFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter by position, and its page opens at once,
                // before the read report is sent.
                final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) (parent.getAdapter().getItem(position));
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", dataBean.getURL()));
                HttpUtils.getInstance()
                        .postBASE_URL().addDo("notice_read").addParams("notice_id", dataBean.getNotice_id()).build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        Log.i("已读消息上报成功 : " + dataBean.getNotice_id());
                        EventBus.getDefault().post(new RedPointShowEvent("0"));
                        dataBean.setRead(READ);
                        if (commonAdapter != null) {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the whole list with the event's data and ignores a null event. commonAdapter exists
     * because initView runs in onCreateView right after registration.
     */
    public void onEventMainThread(NoticeBean obj) {
        if (obj != null) {
            commonAdapter.setDatas(obj.getData());
        }
    }
}
