package com.fendatro.host;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in actions of the H5 web views, added to a {@link BackendServer} by {@link #register(BackendServer)}:
 * the real-name check (setFcm) that the H5 page's forced check opens through AuthenticationDialog.
 */
public class WebActions {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    public static void register(BackendServer server) {
        server.on("setFcm", WebActions::setFcm);
    }

    /**
     * do=setFcm: uname, truename, idcard (18 characters with a right check character). Marks the account
     * verified and answers FcmData: info.age from the birth date in the card, info.adult 1 from 18 years on.
     */
    static String setFcm(Map<String, String> form) {
        AccountActions.Account account = AccountActions.getAccount(form.get("uname"));
        if (account == null) {
            return BackendServer.fail(0, "账号不存在");
        }
        String truename = form.get("truename");
        if (truename == null || truename.isEmpty()) {
            return BackendServer.fail(0, "请输入真实姓名");
        }
        LocalDate birth = birthOf(form.get("idcard"));
        if (birth == null) {
            return BackendServer.fail(0, "身份证号码不正确");
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        account.fcm = 1;
        account.adult = age >= 18 ? 1 : 0;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("adult", account.adult);
        info.put("age", age);
        return BackendServer.ok("认证成功", info);
    }

    /** The birth date of an 18-character ID card number, null when it is not one (form, date or check character). */
    static LocalDate birthOf(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(idcard.charAt(17)) != ID_CHECKS.charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), BIRTH);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
