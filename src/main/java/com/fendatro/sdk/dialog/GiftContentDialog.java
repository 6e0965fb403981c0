/*
 * Shows the details of one gift: icon, name, remaining count, deadline, content and usage. The
 * GiftDatas is stored in the fragment arguments by the one-argument constructor and read back in
 * initView, which fills each view from it. Only the close icon gets a click listener. Channels
 * other than "1" and "68" get a flat colored title.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.defineview.RoundCornerImageView;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

@SuppressLint("ValidFragment")
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    private RoundCornerImageView fendatro_gift_gameicon_detail;
    private TextView fendatro_tv_gift_name_detail;
    private TextView fendatro_tv_gift_surplus_detail;
    private TextView fendatro_tv_gift_deadline_detail;
    private TextView fendatro_btn_lookforgamecode;
    private TextView fendatro_tv_gift_content_detail;
    private TextView fendatro_tv_gift_getgift_detail;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;

    /**
     * Filled from the arguments in initView. GiftDatas must be Serializable for putSerializable to
     * accept it.
     */
    private  GiftDatas giftDatas;
    /**
     * The framework uses this constructor to recreate the dialog; the restored arguments then
     * supply giftDatas.
     */
    public GiftContentDialog() {
    }

    public GiftContentDialog(GiftDatas giftDatas) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftDatas", giftDatas);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_content";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View mConvertView) {
        giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");

        fendatro_gift_gameicon_detail = (RoundCornerImageView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_gift_gameicon_detail"));
        // The icon is loaded by URL through the shared ImageLoader with LIFO type. The other views
        // are filled directly from giftDatas.
        ImageLoader.getInstance(
                3, ImageLoader.Type.LIFO).loadImage(giftDatas.getImg(), fendatro_gift_gameicon_detail,true);

        fendatro_tv_gift_name_detail =
                (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_name_detail"));
        fendatro_tv_gift_name_detail.setText(giftDatas.getName());
        fendatro_tv_gift_surplus_detail = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_gift_surplus_detail"));
        // Converted to a String first, because an int passed straight to setText would be read as
        // a string resource id.
        fendatro_tv_gift_surplus_detail.setText(giftDatas.getNum() + "");
        fendatro_tv_gift_deadline_detail = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_gift_deadline_detail"));
        fendatro_tv_gift_deadline_detail.setText(giftDatas.getE_date());
        // Found but given no text or listener here, so it keeps whatever the layout sets.
        fendatro_btn_lookforgamecode = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_btn_lookforgamecode"));
        fendatro_tv_gift_content_detail = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_gift_content_detail"));
        fendatro_tv_gift_content_detail.setText(giftDatas.getContent());
        fendatro_tv_gift_getgift_detail = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_gift_getgift_detail"));
        fendatro_tv_gift_getgift_detail.setText(giftDatas.getUsage());

        fendatro_iv_close_dia = (ImageView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Channels other than "1" and "68" replace the title background with the opaque color.
        if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            // 设置标题栏的背景
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        if (v == fendatro_iv_close_dia) {
            dismiss();
        }
    }

}
