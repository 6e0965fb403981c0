/*
 * Shows a web page and a title bar in a dialog, with a close button. The URL and title go into the
 * fragment's arguments, so they are still there if the framework rebuilds the fragment through the
 * empty constructor. initView reads them back, loads the page and sets the title. onDestroy frees
 * the WebView.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

@SuppressLint("ValidFragment")
public class CommomWebViewDialog extends BaseDialogFragment implements View.OnClickListener {

    private String url;
    private WebView fendatro_dialog_webview;
    private String title;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;


    public CommomWebViewDialog() {
    }

    /**
     * Putting the values in a Bundle instead of fields lets them outlive the fragment being
     * recreated.
     */
    public CommomWebViewDialog(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_commom_webview";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        // getArguments is null when the empty constructor is used without setArguments.
        url = getArguments().getString("url");
        title = getArguments().getString("title");

        fendatro_dialog_webview = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_dialog_webview"));
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_dialog_webview.loadUrl(url);
        fendatro_tv_top_title.setText(title);
        // For any channel id other than these two, the title bar's drawable is swapped for a fixed
        // solid color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(Color.rgb(0x33, 0x89, 0xEC));
        }
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));

        fendatro_iv_close_dia.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed only after super.onDestroy, and then dropped so the fragment no
        // longer holds it.
        fendatro_dialog_webview.destroy();
        fendatro_dialog_webview = null;
    }


    @Override
    public void onClick(View v) {
        if (fendatro_iv_close_dia == v) {
            this.dismiss();
        }

    }
}
