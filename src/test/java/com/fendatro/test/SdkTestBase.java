package com.fendatro.test;

import com.fendatro.FendatroApplication;
import com.fendatro.SDK;
import com.fendatro.host.AccountActions;
import com.fendatro.host.BackendServer;
import com.fendatro.host.CenterActions;
import com.fendatro.host.HostDriver;
import com.fendatro.host.PayActions;
import com.fendatro.host.UpdateActions;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.u3d.main.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Base of the SDK's tests: a backend stand-in on a free port with the SDK pointed at it, the app started,
 * GameMainActivity launched, and a HostDriver to act as the game or as a person ({@link #run}).
 * Robolectric keeps the app's static state between tests, so the SDK, the reporter, the login and the stand-in's
 * data are made anew for each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = FendatroApplication.class)
public abstract class SdkTestBase {

    protected BackendServer server;
    protected GameMainActivity activity;
    protected HostDriver driver;

    @Before
    public void startSdk() throws Exception {
        // Port 0: the system picks a free port.
        server = new BackendServer(0);
        server.start();
        // The SDK must point at this server before any request.
        BaseService.initDomain(server.getDomain());
        Field instance = SDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The previous instance is kept only for its application.
        SDK fresh = (SDK) instance.get(null);
        instance.set(null, null);
        // A new SDK attaches to that application, as on a fresh start.
        SDK.getInstance().onAppAttachBaseContext(fresh.getApplication(), fresh.getApplication());
        // After the SDK attaches, so the reporter starts on this application.
        ReporterReset.restart(fresh.getApplication());
        AccountActions.reset();
        CenterActions.reset();
        PayActions.reset();
        UpdateActions.noUpdate();
        BaseInfo.isShowFloatView = true;
        // Launched last, once all state is reset, because its creation starts the SDK's work.
        activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        driver = new HostDriver(activity);
    }

    @After
    public void stopServer() {
        // Quiets the reporter before the server stops, so no beat or batch goes out to a closed
        // port.
        ReporterReset.quiet();
        server.stop();
        // each Robolectric sandbox has its own ZDCrash; left installed, they would hand crashes on to each other
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Runs one host command (see HostDriver), waits for its answers and returns what it printed. */
    protected String run(String command) {
        return driver.run(command);
    }
}
