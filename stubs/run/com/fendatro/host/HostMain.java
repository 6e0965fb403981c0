package com.fendatro.host;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fendatro.FendatroApplication;
import com.u3d.main.GameMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The host that runs the app here: `cd /work/main && mvn -q test-compile exec:java`.
 * Starts the backend stand-in on the port of the manifest's FENDATRO_DOMAIN, launches FendatroApplication
 * and GameMainActivity under Robolectric, then runs the commands of standard input (see HostDriver),
 * one a line, until the end of input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = FendatroApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostMain {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(HostMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // the server's, OkHttp's and the SDK's threads would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        String domain = info.metaData.getString("FENDATRO_DOMAIN");
        BackendServer server = new BackendServer(URI.create(domain).getPort());
        server.start();
        System.out.println("backend at " + server.getDomain());
        try {
            GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
            HostDriver driver = new HostDriver(activity);
            driver.run("");
            System.out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                driver.run(line);
            }
        } finally {
            server.stop();
        }
    }
}
