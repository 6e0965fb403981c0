package com.fendatro.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in actions of reporting and anti-addiction, added to a {@link BackendServer} by
 * {@link #register(BackendServer)}: the heartbeat (/sdk/heart), the event trace (/sdk/event), the error log
 * (/sdk/errorlog), the login/pay/crash error reports (/sdk/addresses) and the two GDT endpoints (/sdk/gdt_check,
 * /sdk/gdt_report). The heartbeat answers from the state of the account AccountActions holds under the request's
 * user_name: not real-name verified (fcm != 1) → the real-name notice. The others answer ret 1; each request is in
 * the server's request log and is printed as one line, so a run shows what arrived.
 */
public class ReportActions {

    /**
     * heart_time (seconds) of do=update, which becomes the heartbeat interval. A test may set it (and set it
     * back); a host run takes it from the system property fendatro.heart_time.
     */
    public static volatile int heartTime = Integer.getInteger("fendatro.heart_time", 60);

    public static final String NOTICE = "亲爱的玩家，您好！\n根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，"
            + "游戏用户须使用有效身份信息进行实名认证。请尽快完成实名认证，以免影响您的游戏体验。";

    /** The GDT reports received: "user_name|action_type|order_id" → the day it arrived. */
    private final Map<String, LocalDate> gdtReports = Collections.synchronizedMap(new HashMap<String, LocalDate>());

    public static void register(BackendServer server) {
        ReportActions actions = new ReportActions();
        server.on("/sdk/heart", actions::heart);
        server.on("/sdk/event", actions::event);
        server.on("/sdk/errorlog", actions::errorlog);
        server.on("/sdk/addresses", actions::addresses);
        server.on("/sdk/gdt_check", actions::gdtCheck);
        server.on("/sdk/gdt_report", actions::gdtReport);
    }

    /** /sdk/heart: user_id, user_name, fcm, time, sign, hTime and the device fields. */
    String heart(Map<String, String> form) {
        AccountActions.Account account = AccountActions.getAccount(form.get("user_name"));
        boolean notice = account != null && account.fcm != 1;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("is_sm_pop", notice ? 1 : 0);
        info.put("use_heart", 1);
        info.put("can_login", 1);
        if (notice) {
            info.put("rule", "NO_REAL_NAME_00");
            info.put("sm_message", NOTICE);
            info.put("sm_buttons", Arrays.asList("btn_autonym", "btn_wait_autonym"));
        } else {
            info.put("sm_message", "");
            info.put("sm_buttons", new ArrayList<String>());
        }
        System.out.println("heart user_id=" + form.get("user_id") + " user_name=" + form.get("user_name")
                + " is_sm_pop=" + (notice ? 1 : 0));
        return BackendServer.ok("complete", info);
    }

    /** /sdk/event: time, sign, data (a JSON array of {id, user_id, click_id, click_time, is_right_now, additional_parameters}). */
    String event(Map<String, String> form) {
        List<String> clicks = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        try {
            JsonArray data = JsonParser.parseString(form.get("data")).getAsJsonArray();
            for (JsonElement element : data) {
                JsonObject item = element.getAsJsonObject();
                clicks.add(text(item, "click_id"));
                ids.add(text(item, "id"));
            }
        } catch (RuntimeException e) {
            return BackendServer.fail(0, "data 不是 JSON 数组");
        }
        System.out.println("event " + clicks.size() + " click_id=" + String.join(",", clicks)
                + " id=" + String.join(",", ids));
        return BackendServer.ok("success", null);
    }

    /** /sdk/errorlog: url, content, control, uname, uid. */
    String errorlog(Map<String, String> form) {
        System.out.println("errorlog control=" + form.get("control") + " url=" + form.get("url"));
        return BackendServer.ok("success", null);
    }

    /** /sdk/addresses: type (1 login, 2 pay, 3 crash), msg, url, error_time. */
    String addresses(Map<String, String> form) {
        String msg = form.get("msg") == null ? "" : form.get("msg");
        System.out.println("addresses type=" + form.get("type") + " msg=" + firstLine(msg));
        return BackendServer.ok("success", null);
    }

    /**
     * /sdk/gdt_check: action_type, user_name, order_id. info.report is 1 when that report already arrived
     * (register, apply, compelete_order), and for retain when the user's register arrived on an earlier day.
     */
    String gdtCheck(Map<String, String> form) {
        String action = form.get("action_type");
        String user = form.get("user_name");
        int report;
        if ("retain".equals(action)) {
            LocalDate registered = gdtReports.get(key(user, "register", null));
            report = registered != null && registered.isBefore(LocalDate.now()) ? 1 : 0;
        } else {
            report = gdtReports.containsKey(key(user, action, form.get("order_id"))) ? 1 : 0;
        }
        System.out.println("gdt_check action_type=" + action + " user_name=" + user + " report=" + report);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("report", report);
        info.put("money", 0);
        return BackendServer.ok("success", info);
    }

    /** /sdk/gdt_report: ad_id, action_type, user_name, order_id, media_app_id, media_user_action_id. */
    String gdtReport(Map<String, String> form) {
        String action = form.get("action_type");
        gdtReports.put(key(form.get("user_name"), action, form.get("order_id")), LocalDate.now());
        System.out.println("gdt_report action_type=" + action + " user_name=" + form.get("user_name"));
        return BackendServer.ok("success", null);
    }

    private static String key(String user, String action, String orderId) {
        return user + "|" + action + "|" + (orderId == null ? "" : orderId);
    }

    private static String text(JsonObject item, String name) {
        JsonElement e = item.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String firstLine(String s) {
        int nl = s.indexOf('\n');
        return nl < 0 ? s : s.substring(0, nl);
    }
}
