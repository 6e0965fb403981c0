/*
 * Checks the GDT attribution calls the SDK makes: the actions recorded in GDTAction.LOGGED, which
 * ReporterReset empties before each test, and the requests to /sdk/gdt_report and /sdk/gdt_check.
 * The NOT_FIRST_START_APP preference picks the start path: when unset, initGame logs START_APP
 * with audience_type 0, reports activate_app and sets the flag; when set beforehand, only a plain
 * START_APP is logged. The order test sets pay params, raises the order report, then feeds a
 * failed and a successful pay result and compares the action lists after each step.
 */
package com.fendatro.report;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.host.BackendServer;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GDT (广点通) attribution through the GDTAction stand-in and the two GDT endpoints. */
public class GdtTest extends ReportTestBase {

    @Test
    public void firstStartActivatesAndAQuickRegisterReportsRegister() {
        run("initGame 1");
        assertEquals("START_APP {\"audience_type\":0}", GDTAction.LOGGED.get(0));
        assertEquals("activate_app", requests("/sdk/gdt_report").get(0).form.get("action_type"));
        // The first start leaves the flag set, so any later start takes the plain path.
        assertTrue(RUtils.getStringKeyForBoolValue(activity, "NOT_FIRST_START_APP"));

        run("loginGame");
        run("tap fendatro_tv_register_quick");
        String out = run("tap fendatro_btn_register");
        assertTrue(out, out.contains("loginSuc"));
        assertTrue(GDTAction.LOGGED.toString(), GDTAction.LOGGED.contains("REGISTER"));
        List<BackendServer.Request> reports = requests("/sdk/gdt_report");
        assertEquals("register", reports.get(reports.size() - 1).form.get("action_type"));
        // 同一天登录不算留存
        assertEquals("retain", requests("/sdk/gdt_check").get(1).form.get("action_type"));
        // Only activate_app and register go to gdt_report; the retain check went to gdt_check
        // instead.
        assertEquals(2, reports.size());
    }

    @Test
    public void aLaterStartLogsAPlainStartApp() {
        // Setting the flag first skips the activation, so no gdt_report request is made.
        RUtils.setSharePreferences(activity, "NOT_FIRST_START_APP", true);
        run("initGame 1");
        assertEquals("[START_APP]", GDTAction.LOGGED.toString());
        assertTrue(requests("/sdk/gdt_report").isEmpty());
    }

    @Test
    public void anOrderLogsApplyAndCartAndOnlyAPaidOneLogsPurchaseAndCompleteOrder() {
        RUtils.setSharePreferences(activity, "NOT_FIRST_START_APP", true);
        run("initGame 1");
        PayParams params = JsonUtils.fromJson("{\"orderID\":\"order-9\",\"price\":6,\"productName\":\"60元宝\"}", PayParams.class);
        ConnectSDK.getInstance().setPayParams(params);
        LogReportUtils.getDefault().getOrderReport(params);
        run("");
        // actions() sorts everything after START_APP, so this holds whatever order ADD_TO_CART and
        // APPLY were logged in.
        assertEquals("[START_APP, ADD_TO_CART, APPLY]", actions());

        Constants.ISPAYCALLBACK = false; // as a pay opening clears it
        SDK.getInstance().onResult(11, "支付失败");
        run("");
        // A failed pay (code 11) adds no action.
        assertEquals("[START_APP, ADD_TO_CART, APPLY]", actions());

        Constants.ISPAYCALLBACK = false;
        SDK.getInstance().onResult(10, "支付成功");
        run("");
        // Only the successful pay (code 10) adds COMPLETE_ORDER and PURCHASE.
        assertEquals("[START_APP, ADD_TO_CART, APPLY, COMPLETE_ORDER, PURCHASE]", actions());
        for (BackendServer.Request check : requests("/sdk/gdt_check")) {
            // Every gdt_check request carries order-9; the action type is the assertion message,
            // so a failure names the check.
            assertEquals(check.form.get("action_type"), "order-9", check.form.get("order_id"));
        }
    }

    /** The logged action types, sorted after the first. */
    private static String actions() {
        List<String> types = new ArrayList<>();
        for (String logged : GDTAction.LOGGED) {
            // Each entry is an action name, optionally followed by a space and its JSON params;
            // only the name is kept.
            types.add(logged.split(" ")[0]);
        }
        // Sorting from index 1 keeps START_APP first, e.g. [START_APP, APPLY, ADD_TO_CART] becomes
        // [START_APP, ADD_TO_CART, APPLY].
        Collections.sort(types.subList(1, types.size()));
        return types.toString();
    }
}
