/*
 * Shows one gift code and copies it to the clipboard on request. The code is stored in the
 * fragment arguments under "code" by the one-argument constructor and read back in initView, so it
 * comes from the arguments when the dialog is rebuilt. Copying puts the text on the clipboard,
 * shows a toast and dismisses the dialog; the close icon only dismisses it.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

@SuppressLint("ValidFragment")
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_giftcode;
    private Button fendatro_getgiftcode_copy;
    private TextView fendatro_tv_top_title;

    /**
     * Filled from the arguments in initView, so it holds the code only after the view is built.
     */
    private String code;

    /**
     * The framework uses this constructor to recreate the fragment; it sets no arguments itself.
     */
    public GetGiftCodeDialog() {
    }

    public GetGiftCodeDialog(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_getgift_code";
    }

    @Override
    public void initView(View mConvertView) {
        // The copy listener below reads this field when it is clicked, not a value captured
        // earlier.
        code = getArguments().getString("code");

        fendatro_iv_close_dia = (ImageView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_giftcode = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_giftcode"));
        fendatro_tv_giftcode.setText(code);
        fendatro_getgiftcode_copy = (Button) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_getgiftcode_copy"));
        fendatro_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("fendatro_getgiftcode_copy", "code=" + code);
                ClipboardManager cmb = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label only describes the clip; the text that gets pasted is the code.
                ClipData clip = ClipData.newPlainText("kkk", code);
                cmb.setPrimaryClip(clip);
                Toast.makeText(mContext, "复制成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        fendatro_tv_top_title = (TextView) mConvertView.findViewById(
                RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Channels other than "1" and "68" get a flat opaque color on the title and the copy
        // button instead of the layout's own background.
        if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            // 设置标题栏的背景
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                // The version guard is there because setBackground needs API 16.
                fendatro_tv_top_title.setBackground(null);
            }
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_getgiftcode_copy.setBackgroundColor(0xff3389ec);
        }
    }

    /**
     * Only the close icon uses this listener, so any click that arrives here closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

}
