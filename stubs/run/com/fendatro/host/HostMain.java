package com.fendatro.host;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendatro.FendatroApplication;
import com.u2020.usdk.oauth.OauthApi;
import com.u3d.main.GameMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The host that runs the app here: `mvn -q test-compile exec:java` in the project's folder.
 * Starts the backend stand-in on the port of the manifest's FENDATRO_DOMAIN, launches FendatroApplication
 * and GameMainActivity under Robolectric, then runs the commands of standard input (see HostDriver),
 * one a line, until the end of input. The driver plays the system's part (services, activities, downloads).
 * The stand-in offers a version update when the run sets -Dfendatro.update=<type> (1 silent, 2 prompt, 3 forced),
 * with -Dfendatro.update.text, -Dfendatro.update.url (default: the package the stand-in serves) and
 * -Dfendatro.update.downType (default 0: the system DownloadManager; 1: the browser).
 * In the QQ/WeChat build, -Dfendatro.oauth=<openId> makes the sign-in stand-in sign in with that openId (else logins fail).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = FendatroApplication.class,
        shadows = {LegacyStorageShadows.PublicDirectory.class, LegacyStorageShadows.LegacyRequest.class})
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
        String update = System.getProperty("fendatro.update");
        if (update != null) {
            UpdateActions.setUpdate(update, System.getProperty("fendatro.update.url", UpdateActions.apkUrl(server)),
                    System.getProperty("fendatro.update.text", ""), System.getProperty("fendatro.update.downType", "0"));
        }
        OauthApi.setLoginOpenId(System.getProperty("fendatro.oauth"));
        // the system's download provider, which the SDK checks is enabled before it downloads
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        Shadows.shadowOf(app.getPackageManager()).installPackage(downloads);
        try {
            ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class).setup();
            HostDriver driver = new HostDriver(game.get());
            driver.playSystem(game);
            driver.run("");
            System.out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            boolean echo = System.console() == null;   // commands from a file or a pipe are echoed
            String line;
            while ((line = in.readLine()) != null) {
                if (echo && !line.trim().isEmpty()) {
                    System.out.println("> " + line.trim());
                }
                driver.run(line);
            }
        } finally {
            server.stop();
        }
    }
}
