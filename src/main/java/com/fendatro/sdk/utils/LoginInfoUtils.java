/*
 * Keeps the saved accounts as a JSON array in one file under the app's files directory, which is
 * read whole and rewritten whole on every change. Adding an account removes any entry with the
 * same name and appends the new one, so the file runs from the oldest login to the most recent.
 * The same name and password are also written to shared preferences. A missing, unreadable or
 * non-array file reads as an empty array, so a damaged file is replaced by the next write.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.model.LoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * 保存在应用私有目录中的账号列表（JSON 数组 [{"u":..,"p":..}]，最近登录的在最后）
 */
public class LoginInfoUtils {

    private static final String DIR_NAME = "fendatro";
    private static final String FILE_NAME = "fendatro_account.json";

    /**
     * The path is <filesDir>/fendatro/fendatro_account.json. It is taken from the SDK instance's
     * application, not from any context passed in.
     */
    private static File getAccountFile() {
        return new File(new File(SDK.getInstance().getApplication().getFilesDir(), DIR_NAME), FILE_NAME);
    }

    private static JsonArray readAccounts() {
        File file = getAccountFile();
        if (!file.exists()) {
            return new JsonArray();
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes than asked, and it stops early at end of stream so that only
            // len bytes are decoded.
            byte[] buffer = new byte[(int) file.length()];
            int len = 0;
            while (len < buffer.length) {
                int read = fis.read(buffer, len, buffer.length - len);
                if (read == -1)
                    break;
                len += read;
            }
            // Content that is not a JSON array throws here and falls to the catch, which returns
            // an empty array.
            return JsonParser.parseString(new String(buffer, 0, len, "UTF-8")).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
            }
        }
        return new JsonArray();
    }

    private static void writeAccounts(JsonArray accounts) {
        FileOutputStream fos = null;
        try {
            File file = getAccountFile();
            // Creates the directory on the first write. The file is truncated and rewritten in
            // full each time.
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            fos.write(accounts.toString().getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes every entry whose "u" equals uname, not just the first one, and reports whether any
     * were removed. Entries with a missing or JSON-null "u" are kept.
     */
    private static boolean removeAccount(JsonArray accounts, String uname) {
        boolean removed = false;
        Iterator<JsonElement> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            JsonElement u = iterator.next().getAsJsonObject().get("u");
            if (u != null && !u.isJsonNull() && u.getAsString().equals(uname)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * 保存账号（替换同名的记录，放到最后），并记为最近登录的账号（fendatro_account / fendatro_password）
     *
     * @param savepsd 是否记住密码，不记住时保存空密码
     */
    public static void addLoginInfoToSDCard(Context context, String uname, String pwd, boolean savepsd) {
        // When the password is not remembered, both the file and the preferences get the empty
        // string, not null.
        String psd = savepsd ? pwd : "";
        JsonArray accounts = readAccounts();
        // Removing before appending keeps names unique and moves a repeat login to the end. For
        // example, [a, b] plus a gives [b, a].
        removeAccount(accounts, uname);
        JsonObject info = new JsonObject();
        info.addProperty("u", uname);
        info.addProperty("p", psd);
        accounts.add(info);
        writeAccounts(accounts);

        // The preferences are written after the file and get the same psd value.
        RUtils.setSharePreferences(context, "fendatro_account", uname);
        RUtils.setSharePreferences(context, "fendatro_password", psd);
    }

    /**
     * 删除该账号的记录
     */
    public static void delAccountFormSDCard(String uname) {
        JsonArray accounts = readAccounts();
        // The file is rewritten only when something was removed, so deleting an unknown name
        // leaves it untouched.
        if (removeAccount(accounts, uname)) {
            writeAccounts(accounts);
        }
    }

    /**
     * 保存的账号列表，最近登录的在最后；没有记录时为空列表
     */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        // Converts the array to JSON text and then to LoginInfo objects, keeping the file's order
        // with the oldest first.
        return JsonUtils.fromJson(readAccounts().toString(), new TypeToken<List<LoginInfo>>() {
        }.getType());
    }

    /**
     * 最近登录的账号：列表（已倒序，最近的在前）的第一个，列表为空时返回 null
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        // Does no reordering itself. The caller must already have put the latest entry first,
        // because the file stores it last.
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public static boolean isHaveAccountFormSDCard(String uname) {
        // Rereads the file on every call and matches names exactly; entries with a null name are
        // skipped.
        for (LoginInfo info : getLoginInfoFormSDCard()) {
            if (info.getU() != null && info.getU().equals(uname)) {
                return true;
            }
        }
        return false;
    }
}
