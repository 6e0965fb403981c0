/*
 * Shows a non-cancelable update prompt configured entirely by its arguments bundle: tip text,
 * download URL, update type and download type. When confirmed with download type "1", it opens the
 * URL in a browser and adds TwDownloadTipsDialog. Any other download type shows DownLoadDialog for
 * update types "2" or "3" and starts DownLoadService with the URL. Update type "3" behaves as a
 * forced update: the close icon is hidden, and the prompt stays open after the browser is opened.
 */
package com.fendatro.sdk.versionupdates;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

/**
 * 版本更新提示dialog
 */

public class VersionUpdateDialog extends BaseDialogFragment {

    private TextView fendatro_tv_confirm, fendatro_tv_version_upgrade;
    private ImageView fendatro_iv_close_dia;

    /**
     * Bundle keys shared with VersionUpdateManager, which fills the arguments before the dialog is
     * shown.
     */
    public static String DOWNLOADTYPE = "downloadType";
    public static final String VERSIONNAME = "versionName";
    public static final String DOWNLOADPATH = "downloadPath";
    public static final String UPDATETIP = "UpdateTip";
    public static final String UPDATETYPE = "UpdateType";

    @Override
    public String getLayoutId() {
        return "fendatro_view_versionundate";
    }

    @Override
    public void initView(View rootview) {
        setCancelable(false);

        fendatro_tv_version_upgrade = (TextView) rootview.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_upgrade"));
        fendatro_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        fendatro_tv_confirm = (TextView) rootview.findViewById(RUtils.addRInfo("id", "fendatro_tv_confirm"));
        fendatro_tv_confirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing download type throws inside the try, so the click then does
                    // nothing and the prompt stays open.
                    if (getArguments().getString( DOWNLOADTYPE ).equals("1")) { //跳浏览器下载
                        openBrowser();
                        // For a forced update the prompt stays on screen after the browser opens,
                        // so the user can only leave through the update.
                        if ( !getArguments().getString(UPDATETYPE).equals("3") ) { // 不是强制更新
                            dismissAllowingStateLoss(); // 隐藏该更新框
                        }
                    } else {
                        // The download route always dismisses the prompt, even for a forced
                        // update, because DownLoadDialog takes over for types "2" and "3".
                        startDownLoad();
                        dismissAllowingStateLoss(); // 隐藏该更新框
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        fendatro_iv_close_dia = (ImageView) rootview.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // Hiding the close icon is the only means of blocking dismissal, since the dialog is
        // already non-cancelable.
        if (getArguments().getString(UPDATETYPE).equals("3")) { // 强制更新
            fendatro_iv_close_dia.setVisibility(View.GONE);
        }
    }

    public void openBrowser() {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse( getArguments().getString( DOWNLOADPATH ) );

            intent.setData(content_url);
            // The browser is launched from the hosting activity. The tip dialog is added only
            // after that call returns without throwing.
            getActivity().startActivity(intent);

            TwDownloadTipsDialog tipsDialog = new TwDownloadTipsDialog();
            if (!tipsDialog.isAdded() && !tipsDialog.isVisible() && !tipsDialog.isRemoving()) {
                FragmentTransaction mTransaction =getFragmentManager().beginTransaction();
                mTransaction.add(tipsDialog, "tipsDialog");
                mTransaction.commitAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开始下载、并打开下载进度框
     */
    public void startDownLoad() {
        String updateType = getArguments().getString(UPDATETYPE);
        // The progress dialog appears only for types "2" and "3". For other types the download
        // still starts, but no progress is shown.
        if (updateType != null && (updateType.equals("2") || updateType.equals("3")) ) {
            // 如果弹窗框激活就不弹出来，否则弹出来
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            // The hint must be set before the transaction commits, because DownLoadDialog copies
            // it into its view during initView.
            downLoadDialog.setTextHint( getArguments().getString(UPDATETIP) );
            if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
                FragmentTransaction mTransaction =getFragmentManager().beginTransaction();
                mTransaction.add(downLoadDialog, "downLoadDialog");
                mTransaction.commitAllowingStateLoss();
            }
        }
        // The DOWNLOADTASKTAG extra carries the URL, not a task id. Here the type extra carries
        // the update type, whereas VersionUpdateManager.startDownLoad puts the download type under
        // the same key.
        Intent intent = new Intent(mContext, DownLoadService.class);
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, getArguments().getString(DOWNLOADPATH));
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
