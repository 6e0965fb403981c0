/*
 * Checks how the reporter's event table is drained: interval events are stored as rows and sent
 * together to /sdk/event after the batch interval, while right-now events go out at once. The
 * setup shortens the batch interval to 5 s so the waits stay short. queuedRows reads the rows
 * still waiting with is_right_now 0, so an empty list after a successful send shows the rows were
 * removed, and a remaining row after a refusal shows it was kept for the next batch.
 */
package com.fendatro.report;

import com.fendatro.host.BackendServer;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.db.ReportDao;
import com.fendatro.reporter.pojo.Report;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The event queue: interval events gathered in the table and sent as one batch; right-now events sent alone. */
public class EventQueueTest extends ReportTestBase {

    @Before
    public void init() throws Exception {
        run("initGame 1");
        // 5 s instead of the app's 30 s keeps each batch inside the tests' 10 s waits.
        setBatchInterval(5000);
    }

    @Test
    public void screensAndTapsReachTheEventTraceAsOneBatchAndLeaveTheTableEmpty() {
        run("loginGame");
        run("tap fendatro_tv_register_quick");
        // The 10 s wait covers the 5 s interval; the extra 500 ms idle lets any second, unexpected
        // batch arrive before the count of one is checked.
        assertTrue(waitUntil(() -> requests("/sdk/event").size() >= 1, 10000));
        idleFor(500);

        List<BackendServer.Request> events = requests("/sdk/event");
        assertEquals(1, events.size());
        // Both events travel in one data array, in the order they were raised: 30, then 20.
        assertEquals("[30, 20]", clickIds(data(events.get(0))).toString());
        assertTrue(queuedRows().isEmpty());
    }

    @Test
    public void aRefusedBatchKeepsItsRowsForTheNextOne() {
        // With every event request refused, the single interval row stays in the table.
        server.on("/sdk/event", form -> BackendServer.fail(0, "busy"));
        LogReportUtils.getDefault().onReportInterval("150");
        assertTrue(waitUntil(() -> requests("/sdk/event").size() >= 1, 10000));
        idleFor(300);
        assertEquals(1, queuedRows().size());

        // Once the server answers success, the next batch carries the kept row 150 together with
        // the new 190, and both leave the table.
        server.on("/sdk/event", form -> BackendServer.ok("success", null));
        LogReportUtils.getDefault().onReportInterval("190");
        assertTrue(waitUntil(() -> requests("/sdk/event").size() >= 2, 10000));
        idleFor(300);
        List<BackendServer.Request> events = requests("/sdk/event");
        assertEquals("[150, 190]", clickIds(data(events.get(1))).toString());
        assertTrue(queuedRows().isEmpty());
    }

    @Test
    public void rightNowEventGoesAloneWithItsRowId() {
        // A right-now event is sent alone: one item whose id is a positive integer row id and
        // whose is_right_now is the string true.
        LogReportUtils.getDefault().onReportRightNow("10");
        assertTrue(waitUntil(() -> requests("/sdk/event").size() >= 1, 3000));
        JsonArray data = data(requests("/sdk/event").get(0));
        assertEquals(1, data.size());
        JsonObject item = data.get(0).getAsJsonObject();
        assertEquals("10", item.get("click_id").getAsString());
        assertTrue(item.get("id").getAsString(), item.get("id").getAsString().matches("[1-9][0-9]*"));
        assertEquals("true", item.get("is_right_now").getAsString());
        idleFor(300);
        assertTrue(queuedRows().isEmpty());
    }

    @Test
    public void aRefusedRightNowEventJoinsTheBatchUnderTheIdItWasSentWith() {
        // The refused right-now event is kept as a batch row under the same id it was sent with,
        // not a new one.
        server.on("/sdk/event", form -> BackendServer.fail(0, "busy"));
        LogReportUtils.getDefault().onReportRightNow("10");
        assertTrue(waitUntil(() -> requests("/sdk/event").size() >= 1, 3000));
        idleFor(300);
        String sentId = data(requests("/sdk/event").get(0)).get(0).getAsJsonObject().get("id").getAsString();

        List<Report> rows = queuedRows();
        assertEquals(1, rows.size());
        assertEquals("10", rows.get(0).getClick_id());
        assertEquals(sentId, rows.get(0).getId());
    }

    @Test
    public void moreEventsThanTheOverloadLimitGoAtOnce() {
        // 21 events, one over the overload limit of 20, make a batch go out within 2.5 s, well
        // before the 5 s interval, holding exactly 20 items.
        for (int i = 0; i < 21; i++) {
            LogReportUtils.getDefault().onReportInterval("440");
        }
        assertTrue(waitUntil(() -> requests("/sdk/event").size() >= 1, 2500));
        assertEquals(20, data(requests("/sdk/event").get(0)).size());
    }

    @Test
    public void aBatchInsertKeepsItsRows() {
        // Inserts one row straight through the DAO to check that a list insert keeps each row's
        // fields, here click_time.
        Report report = new Report();
        report.setClick_id("150");
        report.setClick_time("1700000000");
        ((ReportDao) DbFactroy.getInstance().getDao(TaskMaker.getInstance().getApplication(), ReportDao.class))
                .insert(Collections.singletonList(report));
        List<Report> rows = queuedRows();
        assertEquals(1, rows.size());
        assertEquals("1700000000", rows.get(0).getClick_time());
    }

    /**
     * Collects each item's click_id from a batch's data array, in array order.
     */
    private static List<String> clickIds(JsonArray data) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ids.add(data.get(i).getAsJsonObject().get("click_id").getAsString());
        }
        return ids;
    }
}
