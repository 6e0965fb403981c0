package com.fendatro.host;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in actions of the login, added to a {@link BackendServer} by {@link #register(BackendServer)}:
 * login by account (do=login) and by phone code (get_login_phone_code / check_login_phone_code), quick register
 * (register), a random free account (getuuid), the login config (loginInitConfig, which CenterActions answers) and
 * the forgotten password (getpwd_mobile_code / getpwd_mobile_check / getpwd_mobile_reset).
 * The accounts are kept in memory, shared by every server of the process. A code it "sends" is printed on standard
 * output as "sms <phone> <code>"; the answer carries a `sessionid`, which the SDK sends back as `phpsessid` and which
 * ties the code to the later check.
 */
public class AccountActions {

    /** One account the server holds. */
    public static class Account {
        public final String uname;
        public final String uid;
        public volatile String pwd;
        /** The bound phone, null when none. */
        public volatile String phone;
        public volatile int fcm;
        public volatile int adult;

        Account(String uname, String uid, String pwd) {
            this.uname = uname;
            this.uid = uid;
            this.pwd = pwd;
        }
    }

    /** A code sent to a phone, keyed by the sessionid of the answer. */
    private static class CodeSession {
        final String purpose;
        final String phone;
        final String uname;
        final String code;
        boolean checked;

        CodeSession(String purpose, String phone, String uname, String code) {
            this.purpose = purpose;
            this.phone = phone;
            this.uname = uname;
            this.code = code;
        }
    }

    private static final String PURPOSE_LOGIN = "login";
    private static final String PURPOSE_GETPWD = "getpwd";

    private static final Map<String, Account> ACCOUNTS = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    private static final Map<String, CodeSession> SESSIONS = Collections.synchronizedMap(new LinkedHashMap<String, CodeSession>());
    private static final Map<String, String> LAST_CODES = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextUid = 10001;

    /** loginInitConfig's data.float_window: 1 shows the float button, 0 hides it. */
    public static volatile int floatWindow = 1;

    public static void register(BackendServer server) {
        server.on("login", AccountActions::login);
        server.on("register", AccountActions::registerAccount);
        server.on("getuuid", AccountActions::getuuid);
        server.on("get_login_phone_code", AccountActions::getLoginPhoneCode);
        server.on("check_login_phone_code", AccountActions::checkLoginPhoneCode);
        server.on("getpwd_mobile_code", AccountActions::getpwdMobileCode);
        server.on("getpwd_mobile_check", AccountActions::getpwdMobileCheck);
        server.on("getpwd_mobile_reset", AccountActions::getpwdMobileReset);
    }

    // ---- helpers a test may call ----

    /** Adds (or replaces) an account with no bound phone. */
    public static Account addAccount(String uname, String pwd) {
        return addAccount(uname, pwd, null);
    }

    /** Adds (or replaces) an account; phone is its bound phone, or null. */
    public static Account addAccount(String uname, String pwd, String phone) {
        Account account;
        synchronized (AccountActions.class) {
            account = new Account(uname, String.valueOf(nextUid++), pwd);
        }
        account.phone = phone;
        ACCOUNTS.put(uname, account);
        return account;
    }

    /** The account of that name, or null. */
    public static Account getAccount(String uname) {
        return uname == null ? null : ACCOUNTS.get(uname);
    }

    /** The account whose bound phone is that one, or null. */
    public static Account getAccountByPhone(String phone) {
        synchronized (ACCOUNTS) {
            for (Account account : ACCOUNTS.values()) {
                if (phone.equals(account.phone)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The last code sent to that phone, or null. */
    public static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    /** Forgets every account and code, and sets the login config back to its defaults. */
    public static void reset() {
        ACCOUNTS.clear();
        SESSIONS.clear();
        LAST_CODES.clear();
        floatWindow = 1;
    }

    /** MD5 of the text as 32 lower-case hex characters. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- actions ----

    /** do=login: uname, pwd, type (2: pwd is the MD5 of the password). */
    static String login(Map<String, String> form) {
        String uname = form.get("uname");
        String pwd = form.get("pwd");
        Account account = getAccount(uname);
        if (account == null) {
            return BackendServer.fail(0, "账号不存在");
        }
        boolean right;
        if ("2".equals(form.get("type"))) {
            right = md5(account.pwd).equals(pwd) || account.pwd.equals(pwd);
        } else {
            right = account.pwd.equals(pwd);
        }
        if (!right) {
            return BackendServer.fail(0, "密码错误");
        }
        return loginAnswer(account);
    }

    /** do=register: uname, pwd. */
    static String registerAccount(Map<String, String> form) {
        String uname = form.get("uname");
        String pwd = form.get("pwd");
        if (isEmpty(uname) || isEmpty(pwd)) {
            return BackendServer.fail(0, "账号和密码不能为空");
        }
        synchronized (ACCOUNTS) {
            if (ACCOUNTS.containsKey(uname)) {
                return BackendServer.fail(0, "该账号已被注册");
            }
            addAccount(uname, pwd);
        }
        Account account = getAccount(uname);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", account.uid);
        info.put("uname", account.uname);
        return BackendServer.ok("注册成功", info);
    }

    /** do=getuuid: a free account name and a password, in lists[0]. */
    static String getuuid(Map<String, String> form) {
        String uname;
        do {
            uname = "fd" + (100000 + RANDOM.nextInt(900000));
        } while (ACCOUNTS.containsKey(uname));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("u", uname);
        item.put("p", randomText("abcdefghijkmnpqrstuvwxyz23456789", 8));
        item.put("is_yyb", 0);
        List<Object> lists = new ArrayList<>();
        lists.add(item);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "success");
        map.put("lists", lists);
        return BackendServer.json(map);
    }

    /** do=loginInitConfig: uname. The config with no gift red point. */
    static String loginInitConfig(Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("official_url", "");
        data.put("float_window", floatWindow);
        data.put("switch_official", 0);
        data.put("internal_imeis", new ArrayList<String>());
        data.put("red_tip", 0);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "success");
        map.put("data", data);
        return BackendServer.json(map);
    }

    /** do=get_login_phone_code: phone. */
    static String getLoginPhoneCode(Map<String, String> form) {
        String phone = form.get("phone");
        if (isEmpty(phone)) {
            return BackendServer.fail(0, "请输入手机号");
        }
        return sendCode(PURPOSE_LOGIN, phone, null);
    }

    /** do=check_login_phone_code: phpsessid, code. Logs in the account bound to the phone, made on first use. */
    static String checkLoginPhoneCode(Map<String, String> form) {
        CodeSession session = SESSIONS.get(form.get("phpsessid"));
        if (session == null || !PURPOSE_LOGIN.equals(session.purpose)) {
            return BackendServer.fail(0, "请先获取验证码");
        }
        if (!session.code.equals(form.get("code"))) {
            return BackendServer.fail(0, "验证码错误");
        }
        SESSIONS.remove(form.get("phpsessid"));
        Account account;
        synchronized (ACCOUNTS) {
            account = getAccountByPhone(session.phone);
            if (account == null) {
                String uname = ACCOUNTS.containsKey(session.phone) ? "m" + session.phone : session.phone;
                account = addAccount(uname, randomText("abcdefghijkmnpqrstuvwxyz23456789", 8), session.phone);
            }
        }
        return loginAnswer(account);
    }

    /** do=getpwd_mobile_code: uname, phone (the phone bound to that account). */
    static String getpwdMobileCode(Map<String, String> form) {
        String uname = form.get("uname");
        String phone = form.get("phone");
        Account account = getAccount(uname);
        if (account == null) {
            return BackendServer.fail(0, "账号不存在");
        }
        if (account.phone == null || !account.phone.equals(phone)) {
            return BackendServer.fail(0, "手机号与账号绑定的手机不一致");
        }
        return sendCode(PURPOSE_GETPWD, phone, uname);
    }

    /** do=getpwd_mobile_check: code, phpsessid. */
    static String getpwdMobileCheck(Map<String, String> form) {
        CodeSession session = SESSIONS.get(form.get("phpsessid"));
        if (session == null || !PURPOSE_GETPWD.equals(session.purpose)) {
            return BackendServer.fail(0, "请先获取验证码");
        }
        if (!session.code.equals(form.get("code"))) {
            return BackendServer.fail(0, "验证码错误");
        }
        session.checked = true;
        return BackendServer.ok("验证成功", null);
    }

    /** do=getpwd_mobile_reset: uname, newpwd; phpsessid of a checked code for that account. */
    static String getpwdMobileReset(Map<String, String> form) {
        String uname = form.get("uname");
        String newpwd = form.get("newpwd");
        CodeSession session = SESSIONS.get(form.get("phpsessid"));
        if (session == null || !PURPOSE_GETPWD.equals(session.purpose) || !session.checked
                || !session.uname.equals(uname)) {
            return BackendServer.fail(0, "请先验证手机验证码");
        }
        if (isEmpty(newpwd)) {
            return BackendServer.fail(0, "请输入新密码");
        }
        SESSIONS.remove(form.get("phpsessid"));
        getAccount(uname).pwd = newpwd;
        return BackendServer.ok("密码重置成功", null);
    }

    // ---- answers ----

    /** The LoginReturn of a logged-in account: info (p is the MD5 of the password, for a later type-2 login) and a sessionid. */
    private static String loginAnswer(Account account) {
        Map<String, Object> ysWz = new LinkedHashMap<>();
        ysWz.put("login", 0);
        ysWz.put("ys_wz_0002", 0);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", account.uid);
        info.put("uname", account.uname);
        info.put("p", md5(account.pwd));
        info.put("bindPhone", account.phone == null ? 0 : 1);
        info.put("fcm", account.fcm);
        info.put("adult", account.adult);
        info.put("ys_wz_0001", ysWz);
        info.put("is_sm_pop", 0);
        info.put("sm_message", "");
        info.put("sm_buttons", new ArrayList<String>());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "登录成功");
        map.put("sessionid", randomText("0123456789abcdef", 32));
        map.put("info", info);
        return BackendServer.json(map);
    }

    /** Prints "sms <phone> <code>" and answers the sessionid that ties the code to its check. */
    private static String sendCode(String purpose, String phone, String uname) {
        String code = randomText("0123456789", 6);
        String sessionid = randomText("0123456789abcdef", 32);
        SESSIONS.put(sessionid, new CodeSession(purpose, phone, uname, code));
        LAST_CODES.put(phone, code);
        System.out.println("sms " + phone + " " + code);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "验证码已发送");
        map.put("sessionid", sessionid);
        return BackendServer.json(map);
    }

    static String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
