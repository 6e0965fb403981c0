/*
 * Drives the version update flow from initGame's forcedUpdate check to the installer intent.
 * UpdateActions.setUpdate sets the backend's answer: the update type (1 silent, 2 prompt, 3
 * forced, as these tests use them), the APK url, the notice text, and a flag where 1 sends the
 * user to the browser. Nothing downloads by itself: startDownloadService runs the DownLoadService
 * the SDK asked for, enqueued finds its DownloadManager request through the id saved in SPUtils,
 * and finishDownload does the system's part by fetching the served bytes, writing them, setting
 * the status and broadcasting completion. Installer and browser launches are read back from the
 * shadow application's started activities.
 */
package com.fendatro.test.update;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.host.LegacyStorageShadows;
import com.fendatro.host.UpdateActions;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.versionupdates.DownloadManagerUtils;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;
import com.fendatro.sdk.versionupdates.service.DownLoadService;
import com.fendatro.test.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Version update: the check at init (do=forcedUpdate), the prompt / forced / silent / browser paths,
 * the download through the system DownloadManager (completed here in Robolectric's shadow) and the installer.
 */
@Config(shadows = {LegacyStorageShadows.PublicDirectory.class, LegacyStorageShadows.LegacyRequest.class})
public class VersionUpdateTest extends SdkTestBase {

    // Notice text the update dialogs are expected to show unchanged.
    private static final String TEXT = "1.0.1 版本更新：修复了若干问题";
    // MIME type the installer intent must carry.
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Application app;
    private String url;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The APK url served by this test's backend, so finishDownload can fetch real bytes from
        // it.
        url = UpdateActions.apkUrl(server);
        // the system's download provider, which the SDK checks is enabled
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // FileProvider keeps each authority's roots in a static cache; every test has its own external storage
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void promptDownloadsAndOpensInstaller() throws Exception {
        // Type 2 with browser flag 0: an optional prompt whose download goes through
        // DownloadManager.
        UpdateActions.setUpdate("2", url, TEXT, "0");
        String out = run("initGame 1");
        // The host output logs the backend call, showing the check ran at init.
        assertTrue(out, out.contains("backend /sdk/api do=forcedUpdate"));
        DialogFragment dialog = fragment("versionUpdateDialog");
        assertEquals(TEXT, text(dialog, "fendatro_tv_version_upgrade"));
        // The optional prompt shows its close button; the forced one hides it.
        assertEquals(View.VISIBLE, view(dialog, "fendatro_iv_close_dia").getVisibility());

        // Tapping the button by its text dismisses the prompt and opens the progress dialog, which
        // repeats the notice text.
        run("tap 立即更新");
        assertNull(fragment("versionUpdateDialog"));
        DialogFragment progress = fragment("downLoadDialog");
        assertEquals(TEXT, text(progress, "fendatro_tv_hint"));
        Intent service = startDownloadService();
        // The service intent carries the update type chosen at init.
        assertEquals("2", service.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE));
        ShadowDownloadManager.ShadowRequest request = enqueued();
        assertEquals(Uri.parse(url), request.getUri());

        // Completing the download starts the installer: a VIEW intent with the APK type and a
        // content URI from the app's FileProvider.
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(APK_TYPE, installer.getType());
        assertEquals(Uri.parse("content://com.jtxt.mobile.syawk.fendatro.fileProvider/WzDownload/fendatro_game.apk"),
                installer.getData());
        // Without the read grant the installer could not open the content URI.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the download was renamed to the name the URI gives
        File apk = new File(Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory),
                "fendatro_game.apk");
        try (InputStream in = new FileInputStream(apk)) {
            // The file holds exactly the bytes the backend served at the url.
            assertArrayEquals(UpdateActions.APK.getBytes("UTF-8"), readAll(in));
        }
        // the progress dialog now offers the install
        assertEquals(View.VISIBLE, view(progress, "fendatro_tv_confirm").getVisibility());
    }

    @Test
    public void progressShowsInDownloadDialog() throws Exception {
        ShadowDownloadManager.ShadowRequest request = runningDownload();
        // 1 MiB of 4 MiB gives the 25% and 1.0M/4M texts checked below.
        request.setTotalSize(4 * 1024 * 1024);
        request.setBytesSoFar(1024 * 1024);
        // the downloads provider reports a change; the service's observer then reads the progress every second
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // Idle, wait half a second, idle again, so work posted to the main looper after the change
        // has run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment progress = fragment("downLoadDialog");
        assertEquals("25%", text(progress, "fendatro_tv_percent"));
        assertEquals("1.0M/4M", text(progress, "fendatro_zise"));
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL); // ends the poll
    }

    @Test
    public void repeatedChangesBeforeTheSizeIsKnownPollOnceAtZero() throws Exception {
        ShadowDownloadManager.ShadowRequest request = runningDownload(); // the total size is not known yet
        Progress progress = new Progress();
        // Counts the progress posts; it is unregistered in finally so it reaches no later test.
        EventBus.getDefault().register(progress);
        try {
            for (int i = 0; i < 3; i++) {
                app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // Three quick changes with the total size unknown yield one progress event at 0%, not
            // three.
            assertEquals(1, progress.events);
            assertEquals("0%", text(fragment("downLoadDialog"), "fendatro_tv_percent"));
        } finally {
            EventBus.getDefault().unregister(progress);
        }
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void forcedDialogStays() {
        // Type 3: a forced update.
        UpdateActions.setUpdate("3", url, TEXT, "0");
        run("initGame 1");
        DialogFragment dialog = fragment("versionUpdateDialog");
        assertEquals(View.GONE, view(dialog, "fendatro_iv_close_dia").getVisibility());
        // Back does not dismiss a forced dialog; it stays showing and attached under its tag.
        run("back");
        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(fragment("versionUpdateDialog"));
    }

    @Test
    public void silentDownloadsWithoutDialogAndInstalls() throws Exception {
        // Type 1: a silent update shows no dialog, starts the download directly and installs on
        // completion.
        UpdateActions.setUpdate("1", url, TEXT, "0");
        run("initGame 1");
        assertNull(fragment("versionUpdateDialog"));
        Intent service = startDownloadService();
        // For the silent path the intent's task-tag extra holds the url.
        assertEquals(url, service.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG));
        ShadowDownloadManager.ShadowRequest request = enqueued();
        assertEquals(Uri.parse(url), request.getUri());
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertNotNull("a silent update installs what it downloaded", installer);
        assertEquals(APK_TYPE, installer.getType());
    }

    @Test
    public void silentWithPackageAlreadyDownloadedPrompts() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // An empty fendatro_game.apk already in the download folder turns the silent update into a
        // prompt, with UpdateType 2 in the dialog's arguments.
        new FileOutputStream(new File(dir, "fendatro_game.apk")).close();
        UpdateActions.setUpdate("1", url, TEXT, "0");
        run("initGame 1");
        DialogFragment dialog = fragment("versionUpdateDialog");
        assertEquals(TEXT, text(dialog, "fendatro_tv_version_upgrade"));
        assertEquals("2", dialog.getArguments().getString("UpdateType"));
    }

    @Test
    public void browserDownloadOpensUrl() {
        // Browser flag 1: tapping update opens the url in a VIEW intent, shows tipsDialog and
        // starts no download service.
        UpdateActions.setUpdate("2", url, TEXT, "1");
        run("initGame 1");
        run("tap 立即更新");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
        assertNotNull(fragment("tipsDialog"));
        assertNull(fragment("versionUpdateDialog"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void noUpdateShowsNothing() {
        // With UpdateActions.noUpdate from the base setup the check still runs, but nothing is
        // shown or started.
        String out = run("initGame 1");
        assertTrue(out, out.contains("backend /sdk/api do=forcedUpdate"));
        assertNull(fragment("versionUpdateDialog"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedDownloadToastsAndDoesNotInstall() throws Exception {
        UpdateActions.setUpdate("2", url, TEXT, "0");
        run("initGame 1");
        run("tap 立即更新");
        startDownloadService();
        // A failed status writes no file; the output must show the failure toast and no installer
        // is started.
        String out = finishDownload(enqueued(), DownloadManager.STATUS_FAILED);
        assertTrue(out, out.contains("toast 下载失败"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Counts the progress the SDK posts. */
    public static class Progress {
        /**
         * Number of DownLoadBean posts received.
         */
        int events;

        public void onEvent(DownLoadBean bean) {
            events++;
        }
    }

    private DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private View view(DialogFragment dialog, String id) {
        // Looks the id name up in the app's resources and finds the view in the dialog's window,
        // so the dialog must already be created.
        return dialog.getDialog().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(DialogFragment dialog, String id) {
        return ((android.widget.TextView) view(dialog, id)).getText().toString();
    }

    /** An optional update taken with 立即更新: the service has enqueued the download, which is now running. */
    private ShadowDownloadManager.ShadowRequest runningDownload() throws Exception {
        UpdateActions.setUpdate("2", url, TEXT, "0");
        run("initGame 1");
        run("tap 立即更新");
        startDownloadService();
        ShadowDownloadManager.ShadowRequest request = enqueued();
        // Marked running so progress reads see a download under way.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        return request;
    }

    /** Runs the DownLoadService the SDK started, as the system would. */
    private Intent startDownloadService() {
        // Takes the next started service from the shadow, so each call consumes one start.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("DownLoadService started", intent);
        assertEquals(DownLoadService.class.getName(), intent.getComponent().getClassName());
        // create, then startCommand with start id 1, runs the service once as the system would.
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    /** The download the SDK enqueued (its id is kept in the SDK's preferences). */
    private ShadowDownloadManager.ShadowRequest enqueued() {
        // The default 0 is used when no id was saved, and the assertion below then expects a
        // request under it.
        long id = (Long) SPUtils.get(app, DownloadManagerUtils.DOWNLOADTASKTAG, 0L);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertNotNull("a download was enqueued", request);
        // The shadow lets the test set the request's status and sizes.
        return Shadow.extract(request);
    }

    /**
     * Does what the system DownloadManager does at the end: on success writes the bytes served at the URL to the
     * destination; sets the status and broadcasts the completion. Returns what the host printed meanwhile.
     */
    private String finishDownload(ShadowDownloadManager.ShadowRequest request, int status) throws Exception {
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            byte[] bytes;
            // Reads from the test server at the request's url, so the file gets the real APK
            // bytes.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                bytes = readAll(in);
            }
            // Writes to the destination the SDK set on its request.
            try (FileOutputStream out = new FileOutputStream(request.getDestination().getPath())) {
                out.write(bytes);
            }
            // Total and bytes-so-far both set to the byte count mark the download as complete.
            request.setTotalSize(bytes.length);
            request.setBytesSoFar(bytes.length);
        }
        request.setStatus(status);
        // The broadcast carries the request's id, the same id the SDK saved when it enqueued.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // run("") lets the host handle what the broadcast caused and returns its output, e.g. the
        // failure toast.
        return run("");
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // Copies 4 KiB chunks until the stream reports no more bytes.
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
