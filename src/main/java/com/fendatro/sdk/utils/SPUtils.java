/*
 * Stores and reads typed values in the SDK's private SharedPreferences file, choosing the typed
 * call from the runtime class of the value or the default. Lists of strings are kept as a JSON
 * array string through JsonUtils.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * SDK 的 SharedPreferences 读写（与 RUtils 共用同一个文件）
 */
public class SPUtils {

    /**
     * 保存在手机里的文件名
     */
    public static final String FILE_NAME = "fendatro_sdk";

    /**
     * 保存数据，按值的类型写入
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including null, is stored as its String.valueOf text, so a Double
            // 1.5 becomes "1.5" and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型读出
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // The default's type must match how the key was stored. SharedPreferences throws
        // ClassCastException when, for example, a String key is read with an Integer default.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default or an unsupported type such as Double returns null without reading the
        // file.
        return null;
    }

    /**
     * 保存字符串列表（以 JSON 数组存储）
     */
    public static void putList(Context context, String key, List<String> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, JsonUtils.toJson(list));
        editor.apply();
    }

    /**
     * 读取字符串列表，没有保存过时返回 null
     */
    public static List<String> getList(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // An unsaved key gives a null string, which Gson parses to null. A saved list such as
        // ["a","b"] comes back as a new List.
        return JsonUtils.fromJson(sp.getString(key, null), new TypeToken<List<String>>() {
        }.getType());
    }
}
