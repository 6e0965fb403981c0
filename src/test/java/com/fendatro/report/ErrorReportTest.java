/*
 * Drives the SDK through host commands against the test backend and checks which error reports
 * reach it: the /sdk/errorlog entry after a refused login, a crash record kept in the app's crash
 * folder and sent to /sdk/addresses at the next initGame, and a pay failure sent there too. Each
 * test starts from the fresh SDK, reporter and server the base classes set up, then reads the
 * server's recorded requests by path and checks their form fields.
 */
package com.fendatro.report;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.host.AccountActions;
import com.fendatro.host.BackendServer;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.JsonUtils;
import com.renreria.crash.ZDCrash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Error reports: a refused request to the error log, a crash uploaded on the next start, a failed pay. */
public class ErrorReportTest extends ReportTestBase {

    @Test
    public void aRefusedRequestReachesTheErrorLogOnceEvenWhenTheErrorLogRefusesToo() {
        // The error log refuses too, so the count of one below shows that a refused log upload is
        // not itself logged or sent again.
        server.on("/sdk/errorlog", form -> BackendServer.fail(0, "refused"));
        run("initGame 1");
        AccountActions.addAccount("elplayer", "pass1234");
        run("loginGame");
        run("type fendatro_et_account_login_account elplayer");
        // The wrong password gets the login request refused, which is the refusal expected in the
        // error log.
        run("type fendatro_et_account_login_password wrong");
        run("tap fendatro_btn_login_account");
        // Idling 1.5 s gives any second errorlog request time to arrive before it is counted.
        idleFor(1500);

        List<BackendServer.Request> logs = requests("/sdk/errorlog");
        assertEquals(1, logs.size());
        assertEquals("login", logs.get(0).form.get("control"));
        // The logged url is the login call's full address: the server's domain, then /sdk/api with
        // a request_id query.
        assertTrue(logs.get(0).form.get("url").startsWith(server.getDomain() + "/sdk/api?request_id="));
    }

    @Test
    public void aCrashIsStoredAndUploadedOnTheNextStart() {
        // Calls the crash handler directly, as the runtime would for an uncaught exception on a
        // thread named game; exactly one record file is then expected in files/crash.
        ZDCrash.getInstance().uncaughtException(new Thread("game"), new IllegalStateException("boom in game"));
        File crashDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
        assertEquals(1, crashDir.listFiles().length);

        // The next initGame sends the stored crash as type 3 with its message and deletes the
        // file, so the folder ends empty.
        run("initGame 1");
        List<BackendServer.Request> uploads = requests("/sdk/addresses");
        assertEquals(1, uploads.size());
        assertEquals("3", uploads.get(0).form.get("type"));
        assertTrue(uploads.get(0).form.get("msg").contains("boom"));
        assertEquals(0, crashDir.listFiles().length);
    }

    @Test
    public void emptyOrCutCrashRecordsAreSkipped() throws Exception {
        File crashDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
        crashDir.mkdirs();
        // One record is an empty file and the other JSON cut off mid-key; initGame must pass both
        // with no error in its output and upload nothing.
        new FileOutputStream(new File(crashDir, "crash_1.json")).close();
        try (FileOutputStream cut = new FileOutputStream(new File(crashDir, "crash_2.json"))) {
            cut.write("{\"occurTime\":\"2\",\"expl".getBytes("UTF-8"));
        }
        String out = run("initGame 1");
        assertTrue(out, out.contains("initSuc") && !out.contains("error"));
        assertEquals(0, requests("/sdk/addresses").size());
    }

    @Test
    public void aFailedPayReportsItsOrderToTheAddresses() {
        run("initGame 1");
        PayParams params = JsonUtils.fromJson("{\"orderID\":\"order-77\",\"price\":6,\"productName\":\"60元宝\"}", PayParams.class);
        ConnectSDK.getInstance().setPayParams(params);
        Constants.ISPAYCALLBACK = false; // as a pay opening clears it
        // Result code 11 with the failure text is what produces the type-2 report checked below;
        // run("") then lets the queued request go out.
        SDK.getInstance().onResult(11, "支付失败");
        run("");

        List<BackendServer.Request> reports = requests("/sdk/addresses");
        assertEquals(1, reports.size());
        assertEquals("2", reports.get(0).form.get("type"));
        assertEquals("支付失败", reports.get(0).form.get("msg"));
        // The report's url ends with the pay path and the order id from the PayParams set above.
        assertTrue(reports.get(0).form.get("url").endsWith("/sdk/pay?oi=order-77"));
    }
}
