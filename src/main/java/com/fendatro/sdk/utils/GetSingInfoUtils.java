/*
 * Digests the app's first signing certificate with the named algorithm and hex-encodes the result.
 * On success this gives 32, 40 or 64 characters for MD5, SHA1 and SHA256.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 应用签名摘要（MD5 / SHA1 / SHA256，小写十六进制），取不到签名时返回 ""
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return getSignatureDigest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return getSignatureDigest(context, "SHA1");
    }

    public static String signatureSHA256(Context context) {
        return getSignatureDigest(context, "SHA256");
    }

    private static String getSignatureDigest(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // Only signatures[0] is hashed. Any failure here or in the lookup, including an
            // unavailable algorithm, makes the method return an empty string.
            byte[] bytes = digest.digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The 0xff mask keeps each byte in 0–255, so every byte becomes exactly two
                // digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // 取不到签名
        }
        return "";
    }
}
