package com.fendatro.host;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in action of the QQ/WeChat login, added to a {@link BackendServer} by {@link #register(BackendServer)}:
 * /sdk/third_login (openId, loginType "qq" or "wechat", loginSign = md5(md5(openId + loginType) + salt)) logs in the
 * account tied to that openId, named "<loginType>_<openId>" and made on its first login, and answers its LoginReturn.
 */
public class ThirdLoginActions {

    /** The sign salt the SDK uses (LoginControl.ThirdLogin). */
    static final String SALT = "LOGIN_SIGN_SALT_PLACEHOLDER";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer server) {
        server.on("/sdk/third_login", ThirdLoginActions::thirdLogin);
    }

    /** /sdk/third_login: openId, loginType, loginSign. */
    static String thirdLogin(Map<String, String> form) {
        String openId = form.get("openId");
        String loginType = form.get("loginType");
        if (openId == null || openId.isEmpty() || openId.equals("null")
                || !("qq".equals(loginType) || "wechat".equals(loginType))) {
            return BackendServer.fail(0, "授权信息有误");
        }
        String sign = AccountActions.md5(AccountActions.md5(openId + loginType) + SALT);
        if (!sign.equals(form.get("loginSign"))) {
            return BackendServer.fail(0, "签名错误");
        }
        String uname = loginType + "_" + openId;
        AccountActions.Account account;
        synchronized (ThirdLoginActions.class) {
            account = AccountActions.getAccount(uname);
            if (account == null) {
                account = AccountActions.addAccount(uname, Long.toHexString(RANDOM.nextLong()));
            }
        }
        Map<String, String> login = new LinkedHashMap<>();
        login.put("uname", account.uname);
        login.put("pwd", account.pwd);
        login.put("type", "1");
        return AccountActions.login(login);
    }
}
