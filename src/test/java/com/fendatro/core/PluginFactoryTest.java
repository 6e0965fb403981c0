package com.fendatro.core;

import android.os.Bundle;

import com.fendatro.PayInterface;
import com.fendatro.PluginFactory;
import com.fendatro.UserInterface;
import com.fendatro.test.SdkTestBase;
import com.fendatro.third.TUser;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Channel plugins: the class a plugin type is configured to (meta-data FENDATRO_PLUGIN_<type>). */
public class PluginFactoryTest extends SdkTestBase {

    @Test
    public void configuredUserPluginIsBuiltAndAnUnconfiguredTypeIsNot() {
        Bundle meta = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("FENDATRO_PLUGIN_" + UserInterface.PLUGIN_TYPE, TUser.class.getName());
        run("initGame 1");
        assertTrue(PluginFactory.getInstance().initPlugin(UserInterface.PLUGIN_TYPE) instanceof TUser);
        assertNull(PluginFactory.getInstance().initPlugin(PayInterface.PLUGIN_TYPE));
    }
}
