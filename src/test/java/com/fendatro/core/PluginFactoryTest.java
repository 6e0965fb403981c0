/*
 * Checks how plugins are built from application meta-data and how the channel adapter defers a
 * login. The first test writes the plugin and control-type keys into Robolectric's package info
 * before initGame. It then expects the user type to build a TUser that supports login, and the
 * unset pay type to yield null. The second test posts initSucc from init and expects a login asked
 * for earlier to run only once the main looper runs.
 */
package com.fendatro.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.PayInterface;
import com.fendatro.PluginFactory;
import com.fendatro.UserInterface;
import com.fendatro.test.SdkTestBase;
import com.fendatro.third.SDKAdapter;
import com.fendatro.third.TUser;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel plugins: the class a plugin type is configured to (meta-data FENDATRO_PLUGIN_<type>), and the channel adapter. */
public class PluginFactoryTest extends SdkTestBase {

    @Test
    public void configuredUserPluginIsBuiltAndAnUnconfiguredTypeIsNot() {
        // Robolectric's mutable package info lets the test add meta-data to the app's own package.
        Bundle meta = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("FENDATRO_PLUGIN_" + UserInterface.PLUGIN_TYPE, TUser.class.getName());
        // With the control type set to login, the built plugin is expected to report login as
        // supported.
        meta.putString("FENDATRO_CONTROLTYPE", "login");
        run("initGame 1");
        Object user = PluginFactory.getInstance().initPlugin(UserInterface.PLUGIN_TYPE);
        assertTrue(user instanceof TUser);
        assertTrue(((TUser) user).isSupportMethod("login"));
        assertNull(PluginFactory.getInstance().initPlugin(PayInterface.PLUGIN_TYPE));
    }

    @Test
    public void loginAskedBeforeTheChannelsInitEndsRunsWhenItEnds() {
        run("initGame 1");
        // A one-element array lets the anonymous class change the count.
        int[] logins = {0};
        SDKAdapter channel = new SDKAdapter() {
            @Override
            public void init() {
                // Posting initSucc instead of calling it lets init return before the channel's
                // init has ended.
                new Handler(Looper.getMainLooper()).post(this::initSucc);
            }

            @Override
            public void login() {
                logins[0]++;
                state = SDKState.StateDefault; // the state is static: leave it as the other tests find it
            }
        };
        channel.loginSDK();
        // The looper has not run, so initSucc is still pending and the login is held.
        assertEquals(0, logins[0]);
        // Running the looper delivers initSucc, which must run the held login exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins[0]);
    }
}
