package com.fendatro.host;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in actions of pay, added to a {@link BackendServer} by {@link #register(BackendServer)}:
 * the pay dialog's marquee (pmd), the order request (pay_order), the pay switches (wx_switch / ali_switch on
 * /sdk/pay_change), the pay endpoint's op=&lt;pay type&gt; and op=Payquery (/sdk/pay), the QR image (/sdk/qrcode,
 * a PNG made here), the web pay page (/sdk/webpay), and the WFT gateway the com.privatra.pay client talks to
 * (/wft to create an order, /wft/query to query it).
 * Nothing here ever pays: every order stays unpaid until a test marks it paid with {@link #markPaid(String)}.
 * The orders are kept in memory, shared by every server of the process.
 */
public class PayActions {

    /** One order the server holds. */
    public static class Order {
        public final String oi;
        public final String uname;
        public final int money;
        public final String productName;
        public volatile boolean paid;
        /** The WFT gateway's token of the order, null until op=wftWxApp made one. */
        volatile String tokenId;
        /** The trade type the gateway order was made with. */
        volatile String tradeType;

        Order(String oi, String uname, int money, String productName) {
            this.oi = oi;
            this.uname = uname;
            this.money = money;
            this.productName = productName;
        }
    }

    public static final String PATH_QRCODE = "/sdk/qrcode";
    public static final String PATH_WEBPAY = "/sdk/webpay";
    public static final String PATH_WFT = "/wft";
    public static final String PATH_WFT_QUERY = "/wft/query";

    /** The pay types (op values) of QR pay, answered with the link the code carries. */
    private static final String OP_WX_QR = "w_sm";
    private static final String OP_ZFB_QR = "z_sm";
    /** The pay types answered with a web pay page. */
    private static final String[] WEB_OPS = {"w_htm", "w_ym", "iPayNowAliApp"};
    /** The pay types whose payment runs outside the SDK's own requests. */
    private static final String[] APP_OPS = {"iPayNowWxApp", "ZftWxApp"};

    /** wx_switch's answer: pay_do (a wallet app is installed) and pay_do_code (QR pay). */
    public static volatile String wxPayDo = "wftWxApp";
    public static volatile String wxPayDoCode = OP_WX_QR;
    /** ali_switch's answer. */
    public static volatile String aliPayDo = "AliAppOfficial";
    public static volatile String aliPayDoCode = OP_ZFB_QR;
    /** pmd's info.title. */
    public static volatile String pmdTitle = "充值成功后请在游戏内查收，如未到账请联系客服";

    private static final Map<String, Order> ORDERS = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(final BackendServer server) {
        server.on("pmd", PayActions::pmd);
        server.on("pay_order", PayActions::payOrder);
        server.on("wx_switch", form -> paySwitch(form, wxPayDo, wxPayDoCode));
        server.on("ali_switch", form -> paySwitch(form, aliPayDo, aliPayDoCode));
        server.on("Payquery", PayActions::payquery);
        server.on(OP_WX_QR, form -> pay(server, form));
        server.on(OP_ZFB_QR, form -> pay(server, form));
        server.on("wftWxApp", form -> pay(server, form));
        server.on("AliAppOfficial", form -> pay(server, form));
        server.on("w_xcx", form -> pay(server, form));
        for (String op : WEB_OPS) {
            server.on(op, form -> pay(server, form));
        }
        for (String op : APP_OPS) {
            server.on(op, form -> pay(server, form));
        }
        server.onRaw(PATH_QRCODE, "image/png", (request, body) -> qrPng(decode(request.query.get("url"))));
        server.onRaw(PATH_WEBPAY, "text/html; charset=utf-8", (request, body) -> webPayPage(request));
        server.onRaw(PATH_WFT, "application/json; charset=utf-8", (request, body) -> wftCreate(server, request));
        server.onRaw(PATH_WFT_QUERY, "application/json; charset=utf-8", (request, body) -> wftQuery(request));
    }

    // ---- helpers a test may call ----

    /** Marks the order paid, as the payer's wallet would; false when there is no such order. */
    public static boolean markPaid(String oi) {
        Order order = ORDERS.get(oi);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /** The order of that number, or null. */
    public static Order getOrder(String oi) {
        return oi == null ? null : ORDERS.get(oi);
    }

    /** Forgets every order and sets the switches and the marquee back to their defaults. */
    public static void reset() {
        ORDERS.clear();
        wxPayDo = "wftWxApp";
        wxPayDoCode = OP_WX_QR;
        aliPayDo = "AliAppOfficial";
        aliPayDoCode = OP_ZFB_QR;
        pmdTitle = "充值成功后请在游戏内查收，如未到账请联系客服";
    }

    // ---- actions ----

    /** do=pmd: the marquee of the pay dialog. */
    static String pmd(Map<String, String> form) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", pmdTitle);
        return BackendServer.ok("success", info);
    }

    /**
     * do=pay_order: oi, oiM (whole yuan), uri, urN, server_id, prdN. Registers the order (again, while unpaid) and
     * answers PayOrderResult: info.oi, the notify URLs, discount (none) and no anti-addiction notice.
     */
    static String payOrder(Map<String, String> form) {
        String uname = form.get("urN");
        if (AccountActions.getAccount(uname) == null) {
            return BackendServer.fail(0, "用户不存在");
        }
        String oi = form.get("oi");
        if (oi == null || oi.isEmpty()) {
            return BackendServer.fail(0, "订单号不能为空");
        }
        int money = parseInt(form.get("oiM"));
        if (money <= 0) {
            return BackendServer.fail(0, "订单金额错误");
        }
        synchronized (ORDERS) {
            Order old = ORDERS.get(oi);
            if (old != null && old.paid) {
                return BackendServer.fail(0, "订单已支付");
            }
            ORDERS.put(oi, new Order(oi, uname, money, form.get("prdN")));
        }
        Map<String, Object> discount = new LinkedHashMap<>();
        discount.put("username", uname);
        discount.put("discount_label", "");
        discount.put("after_discount_money", String.valueOf(money));
        discount.put("has_discount", 0);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("oi", oi);
        info.put("notifyUrl", "");
        info.put("discount", discount);
        info.put("htmStr", "");
        info.put("ymStr", "");
        info.put("ntfUrl", "");
        info.put("is_sm_pop", 0);
        info.put("sm_message", "");
        info.put("sm_buttons", Collections.emptyList());
        return BackendServer.ok("success", info);
    }

    /** do=wx_switch / ali_switch: urN. Answers PayDoPlatform: the pay type with a wallet app, and the QR one. */
    static String paySwitch(Map<String, String> form, String payDo, String payDoCode) {
        if (AccountActions.getAccount(form.get("urN")) == null) {
            return BackendServer.fail(0, "用户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pay_do", payDo);
        info.put("pay_do_code", payDoCode);
        return BackendServer.ok("success", info);
    }

    /**
     * op=&lt;pay type&gt;: oiM, uri, oi, server_id, urN. The order must be this user's, unpaid, of that amount.
     * Answers PayParamsResult: mll (the QR link, the web page, or the Alipay order string), now, sU, token_id
     * (the WFT gateway's token), oi and the mini-program's applet ids.
     */
    static String pay(BackendServer server, Map<String, String> form) {
        String op = form.get("op");
        Order order = ORDERS.get(form.get("oi"));
        if (order == null || !order.uname.equals(form.get("urN"))) {
            return BackendServer.fail(0, "订单不存在");
        }
        if (order.paid) {
            return BackendServer.fail(0, "订单已支付");
        }
        if (parseInt(form.get("oiM")) != order.money) {
            return BackendServer.fail(0, "订单金额不符");
        }
        String domain = server.getDomain();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("oi", order.oi);
        info.put("now", "0");
        if (OP_WX_QR.equals(op)) {
            info.put("mll", "weixin://wxpay/bizpayurl?pr=" + order.oi);
        } else if (OP_ZFB_QR.equals(op)) {
            info.put("mll", "https://qr.alipay.com/" + order.oi);
        } else if ("wftWxApp".equals(op)) {
            order.tokenId = randomHex(32);
            info.put("token_id", order.tokenId);
        } else if ("AliAppOfficial".equals(op)) {
            info.put("mll", "partner=\"2088000000000000\"&out_trade_no=\"" + order.oi + "\"&subject=\"" + order.productName
                    + "\"&total_fee=\"" + order.money + "\"&notify_url=\"" + domain + "/sdk/notify\"&sign_type=\"RSA\"&sign=\"\"");
        } else if ("w_xcx".equals(op)) {
            info.put("appletAppId", "wx0000000000000000");
            info.put("appletId", "gh_000000000000");
            info.put("appletTokenId", randomHex(32));
        } else if (contains(WEB_OPS, op)) {
            String page = domain + PATH_WEBPAY + "?oi=" + order.oi + "&op=" + op;
            info.put("mll", page);
            info.put("sU", page + "&result=success");
        }
        return BackendServer.ok("success", info);
    }

    /** op=Payquery: oi, gmi. Answers WebPayPayquery: info.success "1" when the order is paid, else "0". */
    static String payquery(Map<String, String> form) {
        Order order = ORDERS.get(form.get("oi"));
        if (order == null) {
            return BackendServer.fail(0, "订单不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("oi", order.oi);
        info.put("success", order.paid ? "1" : "0");
        info.put("htmStr", "");
        info.put("ymStr", "");
        return BackendServer.ok("success", info);
    }

    /** The web pay page: the order and the links to the two wallets, which nobody here can open. */
    static byte[] webPayPage(BackendServer.Request request) {
        Order order = ORDERS.get(decode(request.query.get("oi")));
        String html;
        if (order == null) {
            html = "<html><body><p>订单不存在</p></body></html>";
        } else {
            html = "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                    + "<p>订单号：" + order.oi + "</p><p>金额：" + order.money + "元</p>"
                    + "<a href=\"weixin://wap/pay?prepayid=" + order.oi + "\">微信支付</a><br>"
                    + "<a href=\"alipays://platformapi/startapp?saId=10000007&orderId=" + order.oi + "\">支付宝支付</a>"
                    + "</body></html>";
        }
        return html.getBytes(StandardCharsets.UTF_8);
    }

    // ---- the WFT gateway ----

    /**
     * POST /wft?token_id=..&trade_type=..: creates the gateway order of a token (from op=wftWxApp) and answers
     * status "0" with code_url (the wallet link), code_img_url (its QR image), money (fen), out_trade_no and body;
     * otherwise a status other than "0" and message.
     */
    static byte[] wftCreate(BackendServer server, BackendServer.Request request) {
        Order order = orderOfToken(decode(request.query.get("token_id")));
        Map<String, Object> map = new LinkedHashMap<>();
        if (order == null) {
            map.put("status", "400");
            map.put("message", "token_id无效");
        } else if (order.paid) {
            map.put("status", "400");
            map.put("message", "订单已支付");
        } else {
            order.tradeType = decode(request.query.get("trade_type"));
            String codeUrl = "weixin://wap/pay?prepayid=wx" + order.tokenId + "&noncestr=" + randomHex(16);
            map.put("status", "0");
            map.put("result_code", "0");
            map.put("code_url", codeUrl);
            map.put("code_img_url", server.getDomain() + PATH_QRCODE + "?url=" + encode(codeUrl));
            map.put("money", String.valueOf(order.money * 100));
            map.put("out_trade_no", order.oi);
            map.put("body", order.productName);
        }
        return BackendServer.json(map).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * POST /wft/query?token_id=..&trade_type=unified.trade.query&out_trade_no=..: status "0" and trade_state
     * SUCCESS (paid) or NOTPAY, with the order's fields.
     */
    static byte[] wftQuery(BackendServer.Request request) {
        Order order = orderOfToken(decode(request.query.get("token_id")));
        Map<String, Object> map = new LinkedHashMap<>();
        if (order == null || !order.oi.equals(decode(request.query.get("out_trade_no")))) {
            map.put("status", "400");
            map.put("message", "订单不存在");
        } else {
            map.put("status", "0");
            map.put("trade_state", order.paid ? "SUCCESS" : "NOTPAY");
            map.put("money", String.valueOf(order.money * 100));
            map.put("out_trade_no", order.oi);
            map.put("trade_type", order.tradeType);
            map.put("trade_name", "微信H5支付");
            map.put("body", order.productName);
            map.put("message", order.paid ? "支付成功" : "订单未支付");
        }
        return BackendServer.json(map).getBytes(StandardCharsets.UTF_8);
    }

    private static Order orderOfToken(String tokenId) {
        if (tokenId == null) {
            return null;
        }
        synchronized (ORDERS) {
            for (Order order : ORDERS.values()) {
                if (tokenId.equals(order.tokenId)) {
                    return order;
                }
            }
        }
        return null;
    }

    // ---- the QR image ----

    /** A grey-scale PNG in the look of a QR code (finder squares and modules drawn from a hash of the text). */
    static byte[] qrPng(String text) {
        final int modules = 21;
        final int quiet = 2;
        final int scale = 6;
        final int size = (modules + 2 * quiet) * scale;
        byte[] hash = sha256(text == null ? "" : text);
        boolean[][] dark = new boolean[modules][modules];
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                int bit = y * modules + x;
                dark[y][x] = ((hash[(bit / 8) % hash.length] >> (bit % 8)) & 1) == 1;
            }
        }
        for (int[] corner : new int[][]{{0, 0}, {modules - 7, 0}, {0, modules - 7}}) {
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 7; x++) {
                    boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                    boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                    dark[corner[1] + y][corner[0] + x] = ring || core;
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int py = 0; py < size; py++) {
            raw.write(0);   // filter: none
            for (int px = 0; px < size; px++) {
                int mx = px / scale - quiet;
                int my = py / scale - quiet;
                boolean black = mx >= 0 && my >= 0 && mx < modules && my < modules && dark[my][mx];
                raw.write(black ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---- small helpers ----

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean contains(String[] list, String s) {
        for (String item : list) {
            if (item.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private static String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789abcdef".charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    private static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
