package com.fendatro.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's own backend server: a small HTTP server on 127.0.0.1.
 * Each request is a form POST; its action is `do=` on /sdk/api and /sdk/pay_change, `op=` on /sdk/pay,
 * and the path itself on the other endpoints (/sdk/heart, /sdk/errorlog, ...). The action names an
 * {@link Action} that answers with the JSON envelope the SDK parses: {"ret":1,"msg":..,"info":{..}},
 * or ret != 1 and msg. Every request is kept in a log and printed as "backend <path> do=<action>".
 */
public class BackendServer {

    /** The answer to one action: the request form in, the JSON body out. */
    public interface Action {
        String answer(Map<String, String> form);
    }

    /** The answer of a path outside the form/JSON envelope (an image, a web page, another server's API): the request and its body in, the bytes out. */
    public interface RawAction {
        byte[] answer(Request request, String body);
    }

    /** One request the server received. */
    public static class Request {
        public final String path;
        /** The value of the action key (do / op), null on the paths without one. */
        public final String action;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Request(String path, String action, Map<String, String> query, Map<String, String> form) {
            this.path = path;
            this.action = action;
            this.query = query;
            this.form = form;
        }

        @Override
        public String toString() {
            return path + " " + form;
        }
    }

    public static final String PATH_API = "/sdk/api";
    public static final String PATH_PAY_CHANGE = "/sdk/pay_change";
    public static final String PATH_PAY = "/sdk/pay";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Requests being answered right now, over every server of this process (the host waits on it). */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    /** Requests answered so far, over every server of this process. */
    private static final AtomicInteger ANSWERED = new AtomicInteger();

    private final int wantedPort;
    private HttpServer server;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, RawAction> rawActions = new HashMap<>();
    private final Map<String, String> rawTypes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /** @param port the port to listen on, 0 for a free one */
    public BackendServer(int port) {
        this.wantedPort = port;
        on("update", this::update);
        on("unlogin", form -> ok("注销成功", null));
        AccountActions.register(this);
        CenterActions.register(this);
        UpdateActions.register(this);
        WebActions.register(this);
        ReportActions.register(this);
        PayActions.register(this);
        ThirdLoginActions.register(this);
    }

    /**
     * Sets the answer of an action: a `do=`/`op=` value, or the path (e.g. "/sdk/heart") of the
     * endpoints without an action key. Replaces an earlier answer of that name.
     */
    public synchronized void on(String name, Action action) {
        actions.put(name, action);
    }

    /** Sets the answer of a path (without an action key) that answers bytes of its own content type. */
    public synchronized void onRaw(String path, String contentType, RawAction action) {
        rawActions.put(path, action);
        rawTypes.put(path, contentType);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for BaseService.COMMON_DOMAIN_*. */
    public String getDomain() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The requests received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request of that action (do/op value or path), or null. */
    public Request lastRequest(String action) {
        List<Request> list = getRequests();
        for (int i = list.size() - 1; i >= 0; i--) {
            Request r = list.get(i);
            if (action.equals(r.action) || (r.action == null && action.equals(r.path))) {
                return r;
            }
        }
        return null;
    }

    public void clearRequests() {
        requests.clear();
    }

    static int inFlight() {
        return IN_FLIGHT.get();
    }

    static int answered() {
        return ANSWERED.get();
    }

    // ---- envelopes ----

    /** {"ret":1,"msg":msg,"info":info}; info is left out when null. */
    public static String ok(String msg, Object info) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", msg);
        if (info != null) {
            map.put("info", info);
        }
        return GSON.toJson(map);
    }

    /** {"ret":ret,"msg":msg} */
    public static String fail(int ret, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", ret);
        map.put("msg", msg);
        return GSON.toJson(map);
    }

    /** Any object (maps, lists, beans) as JSON. */
    public static String json(Object o) {
        return GSON.toJson(o);
    }

    // ---- init: the domain check ----

    /** do=update (model com.fendatro.sdk.model.Initialation): this server is every domain, and it is in service. */
    private String update(Map<String, String> form) {
        String domain = getDomain();
        Map<String, Object> whole = new LinkedHashMap<>();
        for (String key : new String[]{"face", "adnotify", "bdlogs", "image", "poster"}) {
            whole.put(key, Arrays.asList(domain));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("domain_status", 1);
        info.put("whole_domain_list", whole);
        info.put("domain_list", Arrays.asList(domain));
        info.put("agreement_url", domain + "/agreement.html");
        info.put("heart_time", ReportActions.heartTime);
        info.put("use_heart", 1);
        return ok("success", info);
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String text = readBody(exchange.getRequestBody());
            Map<String, String> form = parseForm(text);
            String key = null;
            if (PATH_API.equals(path) || PATH_PAY_CHANGE.equals(path)) {
                key = "do";
            } else if (PATH_PAY.equals(path)) {
                key = "op";
            }
            String action = key == null ? null : form.get(key);
            Request request = new Request(path, action, query, form);
            requests.add(request);
            System.out.println("backend " + path + (key == null ? "" : " " + key + "=" + action));

            RawAction raw;
            String rawType;
            synchronized (this) {
                raw = key == null ? rawActions.get(path) : null;
                rawType = rawTypes.get(path);
            }
            if (raw != null) {
                byte[] rawBytes = raw.answer(request, text);
                exchange.getResponseHeaders().set("Content-Type", rawType);
                exchange.sendResponseHeaders(200, rawBytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(rawBytes);
                }
                return;
            }

            Action handler;
            synchronized (this) {
                handler = actions.get(key == null ? path : action);
            }
            String body;
            if (handler == null) {
                body = fail(0, key == null ? "unknown path " + path : "unknown " + key + "=" + action);
            } else {
                try {
                    body = handler.answer(form);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    body = fail(0, "server error: " + e);
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
            ANSWERED.incrementAndGet();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** k=v&k=v with raw values (the SDK does not URL-encode them); a value keeps any further '='. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
