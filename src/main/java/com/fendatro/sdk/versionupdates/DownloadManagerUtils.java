/*
 * Drives APK self-updates through the system DownloadManager from one shared instance. startDown
 * takes the file name from the URL, installs at once if a finished file for the stored task id
 * exists, and otherwise checks whether the download provider package is disabled. If the provider
 * is usable, it enqueues a request, unless the stored task is still pending, running or paused,
 * and saves the new task id in preferences. If the provider is disabled, it opens the URL in a
 * browser instead. A receiver for ACTION_DOWNLOAD_COMPLETE runs checkStatus, which marks success,
 * restores the .apk suffix, installs and notifies the listener. installApk, checkStatus and
 * getDownloadPercentPojo read fields that startDown sets, so startDown must run first.
 */
package com.fendatro.sdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.ApkUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;

import java.io.File;

public class DownloadManagerUtils {

    private volatile static DownloadManagerUtils sInstance;

    private DownloadManager downloader;

    public final static String DOWNLOADTASKTAG = "downloadTaskId";//下载任务的Id标签
    public final static String DOWNLOADTASKTYPE = "downloadTaskType";//下载任务类型
    /**
     * Directory name under external public storage, shared with VersionUpdateManager, which looks
     * for finished files there.
     */
    public final static String StoragePublicDirectory = "/WzDownload/";
    /**
     * The last path segment of the download URL. It names the saved file and forms part of the
     * preferences key for the finished flag.
     */
    private String apkName;

    private File downloadDir;
    private long downloadTaskId;
    private Context appContext;
    private String downloadApkPath;
    private DownloadListener downloadListener;
    /**
     * Holds the caller's type. A value of "1" makes installApk return without installing.
     */
    private String downloadType;

    public static DownloadManagerUtils getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManagerUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检测手机自带下载工具是否被禁用，因为要使用此下载器
     */
    public void startDown(Context context, String downloadUrl,String type, DownloadListener downloadListener) {
        appContext = context;
        this.downloadListener = downloadListener;
        this.downloadType = type;
        // Every early exit calls onDownloadFinish, so the caller always learns that this attempt
        // ended.
        if ( TextUtils.isEmpty(downloadUrl) ) {
            downloadListener.onDownloadFinish();
            return ;
        }

        try {
            // Takes everything after the last slash. A URL ending in /files/app-release.apk gives
            // app-release.apk, and a URL ending in a slash gives an empty name, which stops the
            // download below.
            apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1, downloadUrl.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( TextUtils.isEmpty(apkName) ) {
            downloadListener.onDownloadFinish();
            return ;
        }
        //创建目录
        downloadDir = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        if ( downloadDir == null ) {
            downloadListener.onDownloadFinish();
            return ;
        }
        if (!downloadDir.exists()){
            downloadDir.mkdirs();
        }
        // Defaults to 0 when no task has been stored yet.
        downloadTaskId = (Long) SPUtils.get( appContext, DOWNLOADTASKTAG, new Long(0));
        // This path is only checked for emptiness in installApk, which builds the real file
        // location from apkName.
        downloadApkPath = downloadDir.getPath()+apkName;

        // The key joins the name and the task id. For example, app.apk with task 42 gives
        // app.apk42, so a finished flag applies only to the task that set it in checkStatus.
        boolean downloadFinished = (boolean) SPUtils.get(appContext, apkName+downloadTaskId, false);
        //判断文件是否存在
        File[] files = downloadDir.listFiles();
        if ( files != null ) {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // Both the file and the finished flag must be present. A partly downloaded or
                // renamed file alone does not trigger an install.
                if ( apkName.equals(fileName) && downloadFinished ) {
                    installApk();
                    downloadListener.onDownloadFinish();
                    return ;
                }
            }
        }
        try{
            // The completion receiver is registered before the provider check, so it is also
            // registered when the browser fallback is used.
            registerDownloadStatus();
            int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Only the three explicit disabled states send the user to the browser. Default and
            // enabled states both use DownloadManager.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                // 下载可用,直接下载
                if ( downloader == null ) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                // 设置查询参数
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadTaskId);
                Log.i("downloadTask:" + downloadTaskId);
                Cursor cursor = downloader.query(query);
                if ( cursor != null && cursor.moveToFirst() ) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // A stored task that is still active is reported through onDownloadProgress
                    // instead of being enqueued a second time.
                    if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status || DownloadManager.STATUS_PAUSED == status ) {
                        cursor.close();
                        downloadListener.onDownloadProgress();
                        Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return ;
                    }
                }
                cursor.close();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setVisibleInDownloadsUi(true);
                request.setMimeType("application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                //设置下载的路径
                if( apkName.contains(".apk") ){//下载路径不支持文件后缀名
                    // When the name contains .apk, the file is saved without its last four
                    // characters, so app.apk is stored as app. checkStatus renames it back after
                    // success.
                    request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName.substring(0,apkName.length()-4) );
                }else{
                    request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName);
                }
                // 将downloadTaskId存入preference
                downloadTaskId = downloader.enqueue(request);
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);
            } else {//下载不可用，使用手机浏览器下载
                // Fallback when the system downloader is disabled: the URL is handed to any
                // browsable activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(downloadUrl));
                appContext.startActivity(intent);
            }
        }catch (Exception e){
            Log.e( e.getMessage() );
            e.printStackTrace();
            downloadListener.onDownloadFinish();
        }
    }

    /**
     * Tracks whether mReceiver is registered, so unregisterReceiver only acts when a registration
     * is active.
     */
    private boolean downloadReceiverStatus = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each completion broadcast re-queries the stored task id, so the status is always
            // read from this instance's own task.
            checkStatus();
        }
    };
    /**
     * 注册广播，下载完成调用，检测各状态
     */
    private void registerDownloadStatus() {
        if ( appContext == null ) return;
        downloadReceiverStatus = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 检测状态
     */
    private void checkStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadTaskId);
        // Uses the downloader created in startDown, so this needs a prior startDown that reached
        // the DownloadManager branch.
        Cursor c = downloader.query(query);
        if ( c != null && c.moveToFirst() ) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.i( "STATUS_PAUSED" );
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i( "STATUS_PENDING" );
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.i( "STATUS_RUNNING" );
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Sets the finished flag that startDown checks, so a later startDown installs
                    // the existing file instead of downloading again.
                    SPUtils.put( appContext, apkName+downloadTaskId, true );//任务完成了

                    //下载完成安装APK
                    Log.i( "STATUS_SUCCESSFUL" );
                    if(apkName.contains(".apk")){
                        // Reverses the name change made when the request was enqueued. For
                        // example, the stored file app is renamed back to app.apk, the name
                        // installApk looks for.
                        String fakeFileName = apkName.substring(0,apkName.length()-4);

                        File apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), fakeFileName);
                        if (apkFile.exists()) {
                            apkFile.renameTo(new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName));
                        }
                    }

                    installApk();
                    // The receiver is released only on success. On failure it stays registered and
                    // keeps reacting to completion broadcasts.
                    unregisterReceiver();
                    if(downloadListener!=null)
                        downloadListener.onDownloadFinish();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    if(downloadListener!=null)
                        downloadListener.onDownloadFinish();
                    break;
            }
        }
        if ( c != null ) {
            c.close();
        }
    }

    public void unregisterReceiver() {
        if ( appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }

    /**
     * 下载到本地后执行安装
     */
    public void installApk() {
        try {
            // Type "1" is the browser download route, for which no local file exists to install.
            if( !TextUtils.isEmpty(downloadType) && downloadType.equals("1") ) //跳网页版
                return;

            if(TextUtils.isEmpty(downloadApkPath)){
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return ;
            }

            // Looks for the file under its full name, which on the DownloadManager route only
            // exists after checkStatus has renamed it.
            File apkFile = new File( Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName );
            if( !apkFile.exists() ){
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return ;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N on, the file is shared through a FileProvider whose authority is the
            // app package name plus .fendatro.fileProvider, with read permission granted. Older
            // versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Log.i( "app package is: "+ ApkUtils.getApkPkg( appContext ) );
                Uri contentUri = FileProvider.getUriForFile(appContext, ApkUtils.getApkPkg( appContext ) + ".fendatro.fileProvider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            appContext.startActivity(intent);

            // This success bean tells DownLoadDialog to hide its progress view and show the
            // confirm button.
            EventBus.getDefault().post(new DownLoadBean("",100,DownloadManager.STATUS_SUCCESSFUL));
        }catch (Exception e){
            Log.e(e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * 查询当前下载任务的进度
     */
    public DownLoadBean getDownloadPercentPojo() {
        // Stays null when no row matches the stored task id, and callers get null in that case.
        DownLoadBean downLoadBean = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        try {
            if ( downloader == null ) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor c = downloader.query(query);
            if (c == null) {
                Log.i("getDownloadPercentPojo Cursor = null " );
            }else{
                Log.i("getDownloadPercentPojo Cursor ");
            }

            if (c != null && c.moveToFirst()) {
                int bytesIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long totalBytes = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long downloadedBytes = c.getLong(bytesIndex);

                // A total of zero or less gives 0 percent. For example, 3,000,000 of 12,000,000
                // bytes gives 100 × 3,000,000 / 12,000,000 = 25.
                int percent = totalBytes > 0 ? (int) (100 * downloadedBytes / totalBytes) : 0;

                downLoadBean = new DownLoadBean("", percent, DownloadManager.STATUS_RUNNING, downloadedBytes, totalBytes);
                c.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("getDownloadPercentPojo:"+e.getMessage());
        }
        return downLoadBean;
    }

    /**
     * onDownloadProgress is called when an active task already exists. onDownloadFinish is called
     * on every early exit, on failure and on success.
     */
    public interface DownloadListener {

        public void onDownloadProgress();

        public void onDownloadFinish();
    }

}
