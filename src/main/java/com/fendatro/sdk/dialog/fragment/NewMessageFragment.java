/*
 * Shows a notice page in a WebView. onCreateView registers the fragment with EventBus and builds
 * or reuses its view, and initView configures the WebView. Each NoticeBean event then loads the
 * first entry's URL. Links tapped inside the page are not followed in place but opened in
 * CommonWebActivity, and onDestroy removes the EventBus registration.
 */
package com.fendatro.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class NewMessageFragment extends Fragment {


    /**
     * Inflated once and kept, so a recreated fragment view reuses the same WebView instead of
     * inflating a new one.
     */
    private View mConvertView;
    private Context mContext;
    private WebView fendatro_wv_notice;
    private String noticeUrl;

    /**
     * Both onAttach overloads store the context because older platform versions call only the
     * Activity form; NewWebViewClient later builds its Intent from mContext.
     */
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
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_notice_newmessage"), null);
        }
        // A View can have only one parent, so the cached view is detached from any earlier
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView(mConvertView);
        return mConvertView;
    }


    private void initView(View v) {
        fendatro_wv_notice = (WebView) v.findViewById(RUtils.addRInfo("id", "fendatro_wv_notice"));
        fendatro_wv_notice.getSettings().setJavaScriptEnabled(true);
        fendatro_wv_notice.getSettings().setSupportZoom(true);                             //支持变焦
        fendatro_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        // Cached content is used whenever present, even if expired, and the network is used only
        // when nothing is cached.
        fendatro_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        fendatro_wv_notice.setWebViewClient(new NewMessageFragment.NewWebViewClient());
        fendatro_wv_notice.getSettings().setBuiltInZoomControls(false);                    //隐藏webview缩放按钮
        fendatro_wv_notice.getSettings().setUseWideViewPort(true);                                                    // 适应分辨率，双击缩放
        fendatro_wv_notice.setInitialScale(70);                                                                      //用百分比显示图片

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
            return true;
        }
    }

    /**
     * A null event or an empty data list leaves the page unchanged; otherwise only the first
     * entry's URL is kept in noticeUrl and loaded.
     */
    public void onEventMainThread(NoticeBean obj) {
        if (obj != null && obj.getData().size() > 0) {
            noticeUrl = obj.getData().get(0).getURL();
        } else {
            return;
        }
        String url = obj.getData().get(0).getURL();
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo().getUid() != null) {
            fendatro_wv_notice.loadUrl(url);
        } else {
            fendatro_wv_notice.loadUrl(url);
        }
    }

}
