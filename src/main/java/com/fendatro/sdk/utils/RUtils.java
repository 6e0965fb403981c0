/*
 * Looks up resources by name at runtime and reads or writes the SDK's SharedPreferences file. It
 * is the same fendatro_sdk file that SPUtils uses, so keys written by either class are visible to
 * the other. The overload without a context needs SDK.getInstance() to already hold an
 * Application.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fendatro.SDK;
import com.fendatro.sdk.model.LoginInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 按名字查找资源 id，屏幕尺寸，以及 SDK 的 SharedPreferences 读写
 */
public class RUtils {

    /**
     * 查找资源 id，使用 SDK 保存的 Application
     *
     * @param type 资源类型：id、layout、drawable、color、string、style、attr
     * @param name 资源名
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(SDK.getInstance().getApplication(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 读取字符串，不存在时返回 ""
     */
    public static String getStringKeyForValue(Context context, String key) {
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        // A missing key reads as false.
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * 保存字符串，value 为 null 时删除该键
     */
    public static void setSharePreferences(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, with no
        // result reported.
        context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * 解析旧版本保存的账号列表（fendatro_info，JSON 数组 [{"u":..,"p":..}]）
     */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        // Gson maps each array element onto LoginInfo by field name; a null json string gives
        // null.
        return JsonUtils.fromJson(json, new TypeToken<List<LoginInfo>>() {
        }.getType());
    }
}
