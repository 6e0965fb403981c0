package com.fendatro.host;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Shadows for the external storage as this app sees it on a device: its target SDK is 28, so the system gives it
 * legacy external storage. Add both to a run's or test's @Config(shadows = ...) when the version update downloads.
 * <ul>
 * <li>{@link PublicDirectory}: Environment.getExternalStoragePublicDirectory(type) is {@code new File(<external
 * storage>, type)} as in the framework (Robolectric's puts it under another directory, and an absolute type such as
 * the SDK's "/WzDownload/" at the root of the host's file system).</li>
 * <li>{@link LegacyRequest}: DownloadManager.Request.setDestinationInExternalPublicDir takes the framework's legacy
 * storage branch (creates the directory itself); Robolectric's refuses every directory but the standard ones, as the
 * framework does only for apps without legacy storage.</li>
 * </ul>
 */
public class LegacyStorageShadows {

    @Implements(Environment.class)
    public static class PublicDirectory extends ShadowEnvironment {

        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    @Implements(DownloadManager.Request.class)
    public static class LegacyRequest extends ShadowDownloadManager.ShadowRequest {

        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
            // Always takes the legacy branch. The framework's check of target SDK and legacy
            // storage is left out, so any directory is created here.
            File file = Environment.getExternalStoragePublicDirectory(dirType);
            if (file == null) {
                throw new IllegalStateException("Failed to get external storage public directory");
            }
            if (file.exists()) {
                if (!file.isDirectory()) {
                    throw new IllegalStateException(file.getAbsolutePath() + " already exists and is not a directory");
                }
            } else if (!file.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + file.getAbsolutePath());
            }
            setDestinationFromBase(file, subPath);
            return request;
        }
    }
}
