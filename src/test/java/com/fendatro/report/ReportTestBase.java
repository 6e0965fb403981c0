package com.fendatro.report;

import android.app.DialogFragment;

import com.fendatro.host.AccountActions;
import com.fendatro.host.BackendServer;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.db.ReportDao;
import com.fendatro.reporter.pojo.Report;
import com.fendatro.test.SdkTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Base of the reporting tests (SdkTestBase starts the reporter anew for each). */
public abstract class ReportTestBase extends SdkTestBase {

    // ---- helpers ----

    /** Adds an account and logs in with it through the login dialog. */
    protected AccountActions.Account login(String uname, int fcm) {
        AccountActions.Account account = AccountActions.addAccount(uname, "pass1234");
        account.fcm = fcm;
        run("loginGame");
        run("type fendatro_et_account_login_account " + uname);
        run("type fendatro_et_account_login_password pass1234");
        String out = run("tap fendatro_btn_login_account");
        // On a failed login the assertion shows everything the host printed.
        assertTrue(out, out.contains("loginSuc"));
        return account;
    }

    /** Idles the main looper until the condition holds, at most that long; answers whether it holds. */
    protected boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs work posted to the main looper (callbacks from the worker threads) before each
            // check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked at least once, even with a zero wait. The return may come
            // up to one step after the deadline.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(100);
        }
    }

    /** Idles the main looper for that long. */
    protected void idleFor(long millis) {
        // The condition never holds, so this idles the whole time.
        waitUntil(() -> false, millis);
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The requests the server received on that path (or of that do= action), oldest first. */
    protected List<BackendServer.Request> requests(String pathOrAction) {
        List<BackendServer.Request> list = new ArrayList<>();
        for (BackendServer.Request r : server.getRequests()) {
            // Matches on the path, as "/sdk/event", or on the do= action, as "forcedUpdate".
            if (pathOrAction.equals(r.path) || pathOrAction.equals(r.action)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The data array of an event-trace request. */
    protected static JsonArray data(BackendServer.Request event) {
        return JsonParser.parseString(event.form.get("data")).getAsJsonArray();
    }

    /** The rows waiting in the report table for a batch (is_right_now 0). */
    protected static List<Report> queuedRows() {
        ReportDao dao = (ReportDao) DbFactroy.getInstance().getDao(TaskMaker.getInstance().getApplication(), ReportDao.class);
        return dao.query(new String[]{"0", "1000"});
    }

    /** The heartbeat's notice dialog when it is showing, else null. */
    protected DialogFragment notice() {
        // A fragment left attached after its dialog closed counts as no notice.
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn");
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /** Sets how long the worker gathers events before it sends them as one batch (30 s in the app). */
    protected static void setBatchInterval(long millis) throws Exception {
        // Sets only the current assembler's field. A restart makes a new one, so each test sets it
        // again after init.
        Field f = TaskMaker.getInstance().getReportAssemble().getClass().getDeclaredField("internalTime");
        f.setAccessible(true);
        f.setLong(TaskMaker.getInstance().getReportAssemble(), millis);
    }

}
