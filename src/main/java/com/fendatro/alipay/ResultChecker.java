/*
 * Checks an Alipay payment result string. It reads the resultStatus={...} value, and only for
 * status 9000 takes the result={...} payload. It splits that payload into the signed content and
 * the sign, then verifies them with SHA1withRSA against a Base64 X.509 public key. checkSign is
 * the single entry point; the two static helpers do the brace parsing and the RSA check.
 */
package com.fendatro.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝支付结果验签：支付成功（9000）的结果必须带有能用支付宝公钥验过的签名，否则视为验签失败
 */
public class ResultChecker {

    /**
     * Returned only when the signature verifies.
     */
    public static final int RESULT_CHECK_SIGN_SUCCEED = 0;
    // 验签失败
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    // 没有成功支付的结果，无需验签
    public static final int RESULT_NO_PURCHASE = 2;

    // 支付宝公钥：工程中没有配置，成功结果的签名无法通过
    private static final String RSA_ALIPAY_PUBLIC = "";
    private static final String STATUS_SUCCESS = "9000";

    /**
     * The raw result string from the constructor. It may be null: no resultStatus is then found,
     * and checkSign returns RESULT_NO_PURCHASE.
     */
    private String mContent;

    public ResultChecker(String content) {
        this.mContent = content;
    }

    /**
     * 返回 1 表示验签失败
     */
    public int checkSign() {
        if (!STATUS_SUCCESS.equals(getBraceValue(mContent, "resultStatus="))) {
            return RESULT_NO_PURCHASE;
        }
        String result = getBraceValue(mContent, "result=");
        if (result == null) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        // result 形如 partner="..."&...&success="true"&sign_type="RSA"&sign="..."
        int signTypeIndex = result.indexOf("&sign_type=");
        int signIndex = result.indexOf("&sign=");
        // Both markers are needed. For example, a result that has &sign= but no &sign_type= fails.
        if (signTypeIndex < 0 || signIndex < 0) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        // The signed content is everything before &sign_type=. The sign is everything after &sign=
        // with all double quotes removed. In the sample form above, the content ends with
        // success="true".
        String signContent = result.substring(0, signTypeIndex);
        String sign = result.substring(signIndex + "&sign=".length()).replace("\"", "");
        return doCheck(signContent, sign) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
    }

    private static boolean doCheck(String content, String sign) {
        if (TextUtils.isEmpty(RSA_ALIPAY_PUBLIC)) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(RSA_ALIPAY_PUBLIC, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("UTF-8"));
            // Both Base64 decodes use DEFAULT flags. A malformed key or sign ends up in the catch
            // and counts as a failed check.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 取 key={...} 花括号中的内容，没有时为 null
     */
    private static String getBraceValue(String content, String key) {
        if (content == null) {
            return null;
        }
        // Only the first key{ match counts, and the value stops at the first } after it, so nested
        // braces are cut short. For example, resultStatus= in resultStatus={9000};memo={} gives
        // 9000.
        int start = content.indexOf(key + "{");
        if (start < 0) {
            return null;
        }
        // Moves past the key and the opening brace so start points at the first character of the
        // value.
        start += key.length() + 1;
        int end = content.indexOf("}", start);
        if (end < 0) {
            return null;
        }
        return content.substring(start, end);
    }
}
