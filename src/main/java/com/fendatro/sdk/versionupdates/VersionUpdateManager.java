/*
 * Asks the server whether an update is required and routes the answer. With update flag 1, types
 * "2" and "3" show VersionUpdateDialog. Type "1" starts a background download through
 * DownLoadService. If the APK file already exists in the shared download directory, the type is
 * changed to "2" and the prompt is shown. The activity given to checkVersion is kept and later
 * used to start the service and to reach the fragment manager.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.versionupdates.bean.VersionUpdateBean;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

import java.io.File;

public class VersionUpdateManager {

    private Activity context;
    private File downloadDir;
    private static VersionUpdateManager defaultInstance;

    public static VersionUpdateManager getDefault(){
        if( defaultInstance==null ){
            synchronized (VersionUpdateManager.class){
                if( defaultInstance==null ){
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion ( Activity activity ){
        context = activity;
        // Posts to the forcedUpdate action and parses the reply into VersionUpdateBean.
        HttpUtils.getInstance().postBASE_URL().addDo("forcedUpdate").build()
                .execute(new CallBackAdapter<VersionUpdateBean>(VersionUpdateBean.class) {
            @Override
            protected void onNext(VersionUpdateBean versionUpdateBean) {
                try {
                    // A missing info block, an update flag other than 1 or an unknown type leads
                    // to no action. Any exception while routing is swallowed.
                    if ( versionUpdateBean.getInfo() != null &&  versionUpdateBean.getInfo().getUpdate() == 1 ) {
                        if ( versionUpdateBean.getInfo().getType().equals("2")
                                || versionUpdateBean.getInfo().getType().equals("3") ) { // 需要弹框提示更新
                            showUpdateView( versionUpdateBean.getInfo() );
                        }else if( versionUpdateBean.getInfo().getType().equals("1") ) { // 不弹框提示更新
                            startDownLoad( versionUpdateBean.getInfo() );
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始后台下载，安装包已存在时弹出更新提示框
     */
    private void startDownLoad(VersionUpdateBean.InfoBean versionUpdateBean ) {
        // The service starts before the URL is checked, so an empty URL still reaches it, and
        // DownloadManagerUtils then ends that attempt.
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, versionUpdateBean.getUrl());
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE,versionUpdateBean.getDown_type() );
        context.startService(intent);

        if (TextUtils.isEmpty(versionUpdateBean.getUrl()) ) {
            return;
        }

        String apkName = null;
        try {
            // Uses the same last-segment rule as DownloadManagerUtils, so the name matches the
            // file that class saves and renames.
            apkName = versionUpdateBean.getUrl().substring(versionUpdateBean.getUrl().lastIndexOf("/")+1, versionUpdateBean.getUrl().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( TextUtils.isEmpty(apkName) ) {
            return ;
        }
        //创建目录
        downloadDir = Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory);
        if ( downloadDir == null ) {
            return ;
        }
        if (!downloadDir.exists()){
            downloadDir.mkdirs();
        }

        //判断文件是否存在
        File[] files = downloadDir.listFiles();
        if ( files != null ) {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // For names containing .apk, the file appears under this name only after
                // DownloadManagerUtils has renamed it on success, so a match points to a completed
                // earlier download.
                if (apkName.equals(fileName)) {
                    // Switching to "2" shows the prompt with a close icon. If the user confirms on
                    // the download route, DownLoadDialog appears and the service starts again.
                    versionUpdateBean.setType("2");
                    showUpdateView( versionUpdateBean );
                    return;
                }
            }
        }
    }
    /**
     * 弹出提示框
     */
    private void showUpdateView(VersionUpdateBean.InfoBean versionUpdateBean ) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        // The keys must match those VersionUpdateDialog reads, or its initView and click handler
        // fail on missing values.
        bundle.putString(VersionUpdateDialog.UPDATETIP, versionUpdateBean.getText());
        bundle.putString(VersionUpdateDialog.DOWNLOADPATH, versionUpdateBean.getUrl());
        bundle.putString(VersionUpdateDialog.UPDATETYPE, versionUpdateBean.getType());
        bundle.putString( VersionUpdateDialog.DOWNLOADTYPE, versionUpdateBean.getDown_type() );
        versionUpdateDialog.setArguments(bundle);
        // Uses the fragment manager of the activity saved by checkVersion.
        versionUpdateDialog.show( context.getFragmentManager(), "versionUpdateDialog");
    }

}
