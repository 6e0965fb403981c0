/*
 * Tests PermissionManager against Robolectric's shadow activity. init requests the single
 * ungranted permission. Each refusal shows a settings dialog whose confirm asks again, and after
 * three re-asks the fourth confirm opens the app details settings without finishing the activity.
 * The second test checks that the shared default CommomDialog, shown a second time, keeps the
 * confirm button but not the first show's title.
 */
package com.fendatro.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.permission.PermissionListener;
import com.fendatro.sdk.permission.PermissionManager;
import com.fendatro.test.SdkTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The permission helper the game may call: asks for each ungranted permission, and after refusals sends to settings. */
public class PermissionTest extends SdkTestBase {

    @Test
    public void refusedPermissionIsAskedAgainThreeTimesThenTheSettingsOpen() {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Only READ_EXTERNAL_STORAGE is expected to be requested.
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionListener listener = () -> { };
        PermissionManager manager = new PermissionManager();
        manager.init(activity);
        assertTrue(manager.isNeedrequestPermissons(activity));
        assertArrayEquals(asked, shadow.getLastRequestedPermission().requestedPermissions);

        ShadowActivity.PermissionsRequest last = shadow.getLastRequestedPermission();
        // Four refusals: confirms 1 to 3 must each make a new request for the same permission, and
        // the fourth must not.
        for (int refusal = 1; refusal <= 4; refusal++) {
            manager.onRequestPermissionsResult(activity, 1, asked, new int[]{PackageManager.PERMISSION_DENIED}, listener);
            String out = run("screen");
            assertTrue(out, out.contains("权限设置"));
            run("tap 确定");
            if (refusal <= 3) {
                // assertNotSame compares identity, so a fresh request object proves that a new
                // request was made.
                assertNotSame(last, shadow.getLastRequestedPermission());
                last = shadow.getLastRequestedPermission();
                assertArrayEquals(asked, last.requestedPermissions);
            }
        }
        // The fourth confirm left the request from the third re-ask as the last one.
        assertSame(last, shadow.getLastRequestedPermission());
        // the newest started activity comes first
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharedDialogShownAgainKeepsNothingOfTheLastShow() {
        CommomDialog.getDefault().setTitle("甲").setShowOneBtn(true).show(activity.getFragmentManager(), "a");
        run("");
        // dismiss goes through getDefault, so the next show reuses the same instance.
        CommomDialog.getDefault().dismiss();
        run("");
        CommomDialog.getDefault().setContent("乙").show(activity.getFragmentManager(), "b");
        String out = run("") + run("screen");
        assertTrue(out, out.contains("\"确定\"") && !out.contains("甲"));
        run("tap 确定");
    }
}
