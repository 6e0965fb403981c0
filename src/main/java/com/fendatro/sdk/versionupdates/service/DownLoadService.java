/*
 * Runs one download in the background. Each start intent supplies a URL and a type, registers a
 * content observer on the system downloads provider, and passes the job to the
 * DownloadManagerUtils singleton. The handler given to that observer reacts to HANDLE_DOWNLOAD by
 * reading the current progress bean from the same singleton and posting it on the EventBus.
 * Finishing the download unregisters the observer and stops the service. onDestroy repeats that
 * cleanup and also unregisters the singleton's receiver.
 */
package com.fendatro.sdk.versionupdates.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.versionupdates.DownloadChangeObserver;
import com.fendatro.sdk.versionupdates.DownloadManagerUtils;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;

public class DownLoadService extends Service {

    private String downloadUrl;
    private String downloadType;
    private DownloadChangeObserver downloadObserver;

    public DownLoadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the service, which for a Service is the main thread. Any what code other than
     * HANDLE_DOWNLOAD is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler downLoadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DownloadChangeObserver.HANDLE_DOWNLOAD:
                    DownLoadBean downLoadBean = DownloadManagerUtils.getInstance().getDownloadPercentPojo();
                    // When the singleton has no bean yet, nothing is posted, so subscribers never
                    // receive null.
                    if (downLoadBean != null){
                        EventBus.getDefault().post(downLoadBean);
                    }
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // The old observer is dropped before a new one is registered, so repeated start
            // commands leave a single registration.
            initDownloadChangeObserver();

            downloadUrl = intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG);
            downloadType = intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE);

            DownloadManagerUtils.getInstance().startDown(this, downloadUrl, downloadType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onDownloadFinish() {
                    if (downloadObserver != null) {
                        downloadObserver.onDownloadFinish();
                    }
                    unregisterContentObserver();
                    // Stopping the service leads on to onDestroy, which also releases the download
                    // receiver.
                    stopSelf();
                }

                @Override
                public void onDownloadProgress() {
                    if (downloadObserver != null) {
                        downloadObserver.startDownloadProgress();
                    }
                }
            });

        }
        // With a null intent nothing is started; either way the base class decides the restart
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Clearing the field makes later calls do nothing, so both the finish path and onDestroy can
     * call this without unregistering twice.
     */
    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            downloadObserver.onDownloadFinish();
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }

    private void initDownloadChangeObserver() {
        unregisterContentObserver();
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        if (downloadObserver != null) {
            // Passing false for notifyForDescendants limits notifications to changes reported on
            // this exact URI, not on its child URIs.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients can only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }
}
