package com.fendatro.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in actions of the account centre, added to a {@link BackendServer} by {@link #register(BackendServer)}:
 * change password (password), bind a phone (bind_phone_code / bind_phone), pay records (get_yb_list), customer
 * service (kf), gifts (gamecode / get_gamecode), notices (get_gg / notice_read) and loginInitConfig's red_tip
 * (the real-name check, setFcm, is WebActions'). The account is the one AccountActions holds under the request's
 * `uname`, else its common `user_name`. Gifts, notices and the customer-service contacts come from center-data.json beside this file
 * (read from the working directory, the project's root); what each account claimed, read and paid is kept in memory.
 * A bind code it "sends" is printed as "sms <phone> <code>".
 */
public class CenterActions {

    static final String DATA_FILE = "stubs/run/com/fendatro/host/center-data.json";
    /** A gift's icon: /sdk/gift_icon?hd=&lt;hd&gt;, a PNG made here. */
    static final String PATH_GIFT_ICON = "/sdk/gift_icon";

    /** A gift of the data file; total is its stock of codes. */
    static class Gift {
        int hd;
        String name;
        String content;
        int total;
        String e_date;
        String usage;
    }

    /** A notice of the data file, newest first. */
    static class Notice {
        String notice_id;
        String Title;
        String URL;
        String tdate;
    }

    static class Data {
        Map<String, String> kf;
        List<Gift> gifts;
        List<Notice> notices;
    }

    /** A paid order of an account; date as "yyyy-MM-dd HH:mm:ss". */
    static class Order {
        final String oi;
        final String prdN;
        final int oiM;
        final String date;

        Order(String oi, String prdN, int oiM, String date) {
            this.oi = oi;
            this.prdN = prdN;
            this.oiM = oiM;
            this.date = date;
        }
    }

    private static Data data;
    /** Codes left of each gift, by hd. */
    private static final Map<Integer, Integer> STOCK = new HashMap<>();
    /** uname → (hd → the code it claimed). */
    private static final Map<String, Map<Integer, String>> CLAIMED = new HashMap<>();
    /** uname → the notice ids it read. */
    private static final Map<String, Set<String>> READ = new HashMap<>();
    /** uname → its paid orders. */
    private static final Map<String, List<Order>> ORDERS = new HashMap<>();
    /** uname → {phone, code} of the bind code last sent. */
    private static final Map<String, String[]> BIND_CODES = new HashMap<>();

    static {
        reset();
    }

    public static void register(BackendServer server) {
        server.on("password", CenterActions::password);
        server.on("bind_phone_code", CenterActions::bindPhoneCode);
        server.on("bind_phone", CenterActions::bindPhone);
        server.on("get_yb_list", CenterActions::getYbList);
        server.on("kf", CenterActions::kf);
        server.on("gamecode", form -> gamecode(server, form));
        server.onRaw(PATH_GIFT_ICON, "image/png", (request, body) -> giftIcon(request.query.get("hd")));
        server.on("get_gamecode", CenterActions::getGamecode);
        server.on("get_gg", CenterActions::getGg);
        server.on("notice_read", CenterActions::noticeRead);
        server.on("loginInitConfig", CenterActions::loginInitConfig);
    }

    // ---- helpers a test may call ----

    /** Records a paid order of that account (the pay stand-in leaves orders unpaid). */
    public static synchronized void addPaidOrder(String uname, String oi, String prdN, int money, String date) {
        ORDERS.computeIfAbsent(uname, k -> new ArrayList<>()).add(new Order(oi, prdN, money, date));
    }

    /** Reads the data file again and forgets what every account claimed, read, paid and was sent. */
    public static synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8);
            data = new Gson().fromJson(text, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE + " from " + new File("").getAbsolutePath(), e);
        }
        STOCK.clear();
        for (Gift gift : data.gifts) {
            STOCK.put(gift.hd, gift.total);
        }
        CLAIMED.clear();
        READ.clear();
        ORDERS.clear();
        BIND_CODES.clear();
    }

    // ---- actions ----

    /** do=password: uname, pwd (the current one), newpwd. */
    static synchronized String password(Map<String, String> form) {
        AccountActions.Account account = account(form);
        if (account == null) {
            return BackendServer.fail(0, "账号不存在");
        }
        if (!account.pwd.equals(form.get("pwd"))) {
            return BackendServer.fail(0, "原密码错误");
        }
        if (AccountActions.isEmpty(form.get("newpwd"))) {
            return BackendServer.fail(0, "请输入新密码");
        }
        account.pwd = form.get("newpwd");
        return BackendServer.ok("修改密码成功", null);
    }

    /** do=bind_phone_code: uname, phone (11 digits, bound to no other account). */
    static synchronized String bindPhoneCode(Map<String, String> form) {
        AccountActions.Account account = account(form);
        String phone = form.get("phone");
        if (account == null) {
            return BackendServer.fail(0, "请先登录");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.fail(0, "手机号格式不正确");
        }
        AccountActions.Account owner = AccountActions.getAccountByPhone(phone);
        if (owner != null && owner != account) {
            return BackendServer.fail(0, "该手机号已绑定其他账号");
        }
        String code = AccountActions.randomText("0123456789", 6);
        BIND_CODES.put(account.uname, new String[]{phone, code});
        System.out.println("sms " + phone + " " + code);
        return BackendServer.ok("验证码已发送", null);
    }

    /** do=bind_phone: code (of the phone last sent a code for the logged-in account). */
    static synchronized String bindPhone(Map<String, String> form) {
        AccountActions.Account account = account(form);
        String[] sent = account == null ? null : BIND_CODES.get(account.uname);
        if (sent == null) {
            return BackendServer.fail(0, "请先获取验证码");
        }
        if (!sent[1].equals(form.get("code"))) {
            return BackendServer.fail(0, "验证码错误");
        }
        BIND_CODES.remove(account.uname);
        account.phone = sent[0];
        return BackendServer.ok("手机绑定成功", null);
    }

    /** do=get_yb_list: uname, date ("yyyy-M" or "yyyy-MM"; none: every order). The paid orders of that month. */
    static synchronized String getYbList(Map<String, String> form) {
        AccountActions.Account account = account(form);
        if (account == null) {
            return BackendServer.fail(0, "请先登录");
        }
        String month = null;
        String date = form.get("date");
        if (!AccountActions.isEmpty(date)) {
            String[] parts = date.split("-");
            if (parts.length != 2 || !parts[0].matches("\\d{4}") || !parts[1].matches("\\d{1,2}")) {
                return BackendServer.fail(0, "日期格式不正确");
            }
            month = parts[0] + "-" + String.format("%02d", Integer.parseInt(parts[1]));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int all = 0;
        for (Order order : ORDERS.getOrDefault(account.uname, new ArrayList<Order>())) {
            if (month != null && !order.date.startsWith(month)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("oi", order.oi);
            item.put("prdN", order.prdN);
            item.put("oiM", String.valueOf(order.oiM));
            item.put("date", order.date);
            list.add(item);
            all += order.oiM;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "success");
        map.put("date", month == null ? "全部" : month.replace("-", "年") + "月");
        map.put("allM", all);
        map.put("data", list);
        return BackendServer.json(map);
    }

    /** do=kf: the contacts of the data file. */
    static synchronized String kf(Map<String, String> form) {
        return BackendServer.ok("success", data.kf);
    }

    /** do=gamecode: every gift, with its icon, had / code for the logged-in account and num = total = codes left. */
    static synchronized String gamecode(BackendServer server, Map<String, String> form) {
        AccountActions.Account account = account(form);
        if (account == null) {
            return BackendServer.fail(0, "请先登录");
        }
        Map<Integer, String> claimed = CLAIMED.getOrDefault(account.uname, new HashMap<Integer, String>());
        List<Map<String, Object>> lists = new ArrayList<>();
        for (Gift gift : data.gifts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("hd", gift.hd);
            item.put("name", gift.name);
            item.put("content", gift.content);
            item.put("num", STOCK.get(gift.hd));
            item.put("total", STOCK.get(gift.hd));
            item.put("e_date", gift.e_date);
            item.put("usage", gift.usage);
            item.put("img", server.getDomain() + PATH_GIFT_ICON + "?hd=" + gift.hd);
            item.put("had", claimed.containsKey(gift.hd) ? 1 : 0);
            item.put("code", claimed.get(gift.hd));
            lists.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "success");
        map.put("lists", lists);
        return BackendServer.json(map);
    }

    /** do=get_gamecode: giftbag_id. Gives the account a code of that gift, once, while codes are left. */
    static synchronized String getGamecode(Map<String, String> form) {
        AccountActions.Account account = account(form);
        if (account == null) {
            return BackendServer.fail(0, "请先登录");
        }
        Gift gift = null;
        for (Gift g : data.gifts) {
            if (String.valueOf(g.hd).equals(form.get("giftbag_id"))) {
                gift = g;
            }
        }
        if (gift == null) {
            return BackendServer.fail(0, "礼包不存在");
        }
        Map<Integer, String> claimed = CLAIMED.computeIfAbsent(account.uname, k -> new HashMap<>());
        if (claimed.containsKey(gift.hd)) {
            return BackendServer.fail(0, "您已领取过该礼包");
        }
        if (STOCK.get(gift.hd) <= 0) {
            return BackendServer.fail(0, "礼包已领完");
        }
        STOCK.put(gift.hd, STOCK.get(gift.hd) - 1);
        String code = "FD" + gift.hd + AccountActions.randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
        claimed.put(gift.hd, code);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", code);
        return BackendServer.ok("领取成功", info);
    }

    /** do=get_gg: type 0 → nums (the unread count); type 1 → nums and data (every notice with its read flag). */
    static synchronized String getGg(Map<String, String> form) {
        AccountActions.Account account = account(form);
        if (account == null) {
            return BackendServer.fail(0, "请先登录");
        }
        Set<String> read = READ.getOrDefault(account.uname, new HashSet<String>());
        List<Map<String, Object>> list = new ArrayList<>();
        int unread = 0;
        for (Notice notice : data.notices) {
            boolean isRead = read.contains(notice.notice_id);
            if (!isRead) {
                unread++;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("notice_id", notice.notice_id);
            item.put("Title", notice.Title);
            item.put("URL", notice.URL);
            item.put("tdate", notice.tdate);
            item.put("read", isRead ? 1 : 0);
            list.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "success");
        map.put("nums", unread);
        if ("1".equals(form.get("type"))) {
            map.put("data", list);
        }
        return BackendServer.json(map);
    }

    /** do=notice_read: notice_id. */
    static synchronized String noticeRead(Map<String, String> form) {
        AccountActions.Account account = account(form);
        if (account == null) {
            return BackendServer.fail(0, "请先登录");
        }
        for (Notice notice : data.notices) {
            if (notice.notice_id.equals(form.get("notice_id"))) {
                READ.computeIfAbsent(account.uname, k -> new HashSet<>()).add(notice.notice_id);
                return BackendServer.ok("success", null);
            }
        }
        return BackendServer.fail(0, "公告不存在");
    }

    /** do=loginInitConfig: AccountActions' answer, with red_tip 1 while the account has a gift it can claim. */
    static synchronized String loginInitConfig(Map<String, String> form) {
        JsonObject answer = JsonParser.parseString(AccountActions.loginInitConfig(form)).getAsJsonObject();
        AccountActions.Account account = account(form);
        Map<Integer, String> claimed = account == null ? null : CLAIMED.getOrDefault(account.uname, new HashMap<Integer, String>());
        for (Gift gift : data.gifts) {
            if (claimed != null && !claimed.containsKey(gift.hd) && STOCK.get(gift.hd) > 0) {
                answer.getAsJsonObject("data").addProperty("red_tip", 1);
            }
        }
        return answer.toString();
    }

    // ---- helpers ----

    /** A 64x64 PNG of one colour, picked by the gift's hd. */
    static byte[] giftIcon(String hd) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((hd == null ? 0 : hd.hashCode() % 12) / 12f, 0.6f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The account of the request: its `uname`, else the logged-in user's common `user_name`. */
    private static AccountActions.Account account(Map<String, String> form) {
        String uname = form.get("uname");
        return AccountActions.getAccount(AccountActions.isEmpty(uname) ? form.get("user_name") : uname);
    }

}
