/*
 * Wraps one shared Gson instance for typed parsing and serialization, and extracts single
 * top-level values from JSON object text.
 */
package com.fendatro.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON 工具（gson，按字段名对应 JSON 的键）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 取 JSON 顶层某个键的值，键不存在或内容不是 JSON 对象时返回 ""
     */
    public static String getValue(String json, String key) {
        try {
            JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
            JsonElement element = jsonObject.get(key);
            if (element == null || element.isJsonNull()) {
                return "";
            }
            // Primitives come back unquoted, so {"code":1} gives 1 and {"msg":"ok"} gives ok,
            // while objects and arrays come back as their JSON text.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
