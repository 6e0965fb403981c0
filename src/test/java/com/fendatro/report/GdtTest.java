package com.fendatro.report;

import com.fendatro.host.BackendServer;
import com.fendatro.sdk.utils.RUtils;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;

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
        assertEquals(2, reports.size());
    }

    @Test
    public void aLaterStartLogsAPlainStartApp() {
        RUtils.setSharePreferences(activity, "NOT_FIRST_START_APP", true);
        run("initGame 1");
        assertEquals("[START_APP]", GDTAction.LOGGED.toString());
        assertTrue(requests("/sdk/gdt_report").isEmpty());
    }
}
