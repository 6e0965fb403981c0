/*
 * Shows a tip dialog after the update URL has been opened in a browser, and closes it when the
 * confirm button is tapped.
 */
package com.fendatro.sdk.versionupdates;

import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;

/**
 * 浏览器下载提示框
 */

public class TwDownloadTipsDialog extends BaseDialogFragment {

    private TextView fendatro_tv_confirm;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_download_tips";
    }

    @Override
    public void initView(View rootview) {
        fendatro_tv_confirm = (TextView) rootview.findViewById( RUtils.addRInfo("id", "fendatro_tv_confirm") );
        fendatro_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed keeps the close from throwing if the activity
                // has already saved its state.
                dismissAllowingStateLoss();
            }
        });
    }
}
