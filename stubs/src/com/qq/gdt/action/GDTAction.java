package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent GDT's (广点通) user-action SDK: nothing is sent to GDT.
 * Every logged action is kept in LOGGED, in order, as "ACTION_TYPE" or "ACTION_TYPE {json params}".
 */
public class GDTAction {
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String secretKey) {
    }

    public static void logAction(String actionType) {
        LOGGED.add(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        LOGGED.add(actionParam == null ? actionType : actionType + " " + actionParam);
    }
}
