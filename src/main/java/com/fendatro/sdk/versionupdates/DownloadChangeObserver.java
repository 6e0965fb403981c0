/*
 * Polls download progress once a second after a content change is reported. The first onChange, or
 * a direct call to startDownloadProgress, schedules a fixed-rate task on a single scheduler
 * thread. Each run sends a HANDLE_DOWNLOAD message to the handler given at construction, and the
 * handler's owner reacts to it. onDownloadFinish stops polling for good: it shuts down the
 * executor, clears pending messages and drops the handler.
 */
package com.fendatro.sdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 启动定时轮询任务
 */
public class DownloadChangeObserver extends ContentObserver {
    public static final int HANDLE_DOWNLOAD = 1;
    /**
     * Both fields are volatile because the scheduler thread reads them while onDownloadFinish may
     * write them from another thread.
     */
    private volatile Handler handler;
    private volatile boolean isDownloadFinish = false;
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture<?> progressFuture;
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onChange(boolean selfChange) {
        startDownloadProgress();
    }

    public void startDownloadProgress() {
        isDownloadFinish = false;
        // The null check on the future keeps repeated onChange calls from stacking extra
        // schedules. After onDownloadFinish has shut down the executor, polling can never start
        // again on this instance.
        if (progressFuture == null && !scheduledExecutorService.isShutdown()) {
            progressFuture = scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    private void updateProgress() {
        // The handler is copied into a local first, so that if onDownloadFinish sets the field to
        // null between the check and the send, no null dereference occurs.
        Handler handler = this.handler;
        if (handler != null && !isDownloadFinish) {
            handler.sendMessage(handler.obtainMessage(HANDLE_DOWNLOAD, ""));
        }
    }

    public void onDownloadFinish() {
        isDownloadFinish = true;
        scheduledExecutorService.shutdownNow();
        if ( handler != null ) {
            // Removing queued messages stops ticks that were already posted from reaching the
            // handler after the download finishes.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
