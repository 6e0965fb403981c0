/*
 * Shows a non-cancelable dialog that tracks an APK download and then offers to install it.
 * initView registers the dialog on the event bus, and onDestroy unregisters it. Each DownLoadBean
 * posted on the bus updates the progress bar, the percent text and the size text. When a bean
 * reports success or 100 percent, the progress area is hidden and the confirm button is shown.
 * Tapping that button asks DownloadManagerUtils to install the APK. setTextHint must be called
 * before the view is built, because initView copies the hint into the view only once.
 */
package com.fendatro.sdk.versionupdates;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;
import com.fendatro.sdk.widget.LoadingProgress;

/**
 * 下载进度弹窗
 */

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_confirm,fendatro_tv_hint,fendatro_tv_percent,fendatro_zise;
    private LinearLayout fendatro_ll_progress;
    private LoadingProgress fendatro_progress;
    private String textHint;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_download";
    }

    @Override
    public void initView(View rootview) {
        // Registration happens before the views are looked up, which is why the event handler
        // checks the progress view for null.
        EventBus.getDefault().register(this);

        fendatro_ll_progress = (LinearLayout) rootview.findViewById( RUtils.addRInfo("id", "fendatro_ll_progress") );
        fendatro_progress = (LoadingProgress) rootview.findViewById( RUtils.addRInfo("id", "fendatro_progress") );
        fendatro_tv_confirm = (TextView) rootview.findViewById( RUtils.addRInfo("id", "fendatro_tv_confirm") );
        fendatro_tv_hint = (TextView) rootview.findViewById( RUtils.addRInfo("id", "fendatro_tv_hint") );
        fendatro_tv_percent = (TextView) rootview.findViewById( RUtils.addRInfo("id", "fendatro_tv_percent") );
        fendatro_zise = (TextView) rootview.findViewById( RUtils.addRInfo("id", "fendatro_zise") );
        fendatro_tv_hint.setText(textHint);

        fendatro_tv_confirm.setOnClickListener(this);
        setCancelable(false);
    }

    /**
     * Runs for every DownLoadBean posted on the bus, including the success bean that
     * DownloadManagerUtils.installApk posts after launching the installer.
     */
    public void onEventMainThread(DownLoadBean downLoadBean) {
        if ( fendatro_progress != null ) {
            fendatro_progress.setProgress(downLoadBean.getUpdateProgress());
            fendatro_tv_percent.setText(downLoadBean.getUpdateProgress() + "%");
            float downloadedMb  = ( downLoadBean.getDownloadBytes() * 100 / (1024 * 1024) ) / 100.00f;
            int totalMb  = (int) ( downLoadBean.getTotalBytes() / (1024 * 1024) ) ;
            // The total is cut down to whole MiB, so the downloaded figure is capped at that
            // value. For example, with a 10.7 MiB file the label reads 10M as the total, and 10.6
            // MiB downloaded is shown as 10.0M/10M instead of exceeding the total.
            if ( downloadedMb > totalMb ) {
                downloadedMb = totalMb;
            }
            fendatro_zise.setText( downloadedMb + "M" + "/" + totalMb + "M" );
            // Either condition ends the progress display, so a bean with progress 100 switches to
            // the confirm button even if its status is still running.
            if ( downLoadBean.getStatus() == DownloadManager.STATUS_SUCCESSFUL || downLoadBean.getUpdateProgress() == 100 ) {
                fendatro_progress.setVisibility(View.GONE);
                fendatro_ll_progress.setVisibility(View.GONE);
                fendatro_tv_confirm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setTextHint(String tips) {
        textHint = tips;
    }

    @Override
    public void onClick(View view) {
        // The click listener is set only on the confirm button, but the view is still compared so
        // other views never trigger an install.
        if ( view == fendatro_tv_confirm ) {
            DownloadManagerUtils.getInstance().installApk();
        }
    }
}
