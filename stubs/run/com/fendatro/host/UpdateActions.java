package com.fendatro.host;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in actions of the version update, added to a {@link BackendServer} by {@link #register(BackendServer)}:
 * do=forcedUpdate answers the update set by {@link #setUpdate} (none by default), and {@link #APK_PATH} serves the
 * installation package itself, for a download from {@link #apkUrl(BackendServer)}.
 * The offer is kept in memory, shared by every server of the process.
 */
public class UpdateActions {

    /** The path the package is served at. */
    public static final String APK_PATH = "/download/fendatro_game.apk";

    /**
     * The package's bytes: an empty zip archive (its end-of-central-directory record alone), which is all ASCII
     * and so travels unchanged through the server's string answers.
     */
    public static final String APK = "PK\u0005\u0006" + new String(new char[18]);

    private static volatile Map<String, Object> offer;

    public static void register(BackendServer server) {
        server.on("forcedUpdate", form -> forcedUpdate());
        server.on(APK_PATH, form -> APK);
    }

    /**
     * Sets the update do=forcedUpdate offers from now on.
     *
     * @param type     "1" silent download, "2" prompt, "3" forced
     * @param url      the package's address (see {@link #apkUrl(BackendServer)})
     * @param text     the update notes the dialog shows
     * @param downType "1" downloads in the browser, anything else through the system DownloadManager
     */
    public static void setUpdate(String type, String url, String text, String downType) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("update", 1);
        info.put("type", type);
        info.put("url", url);
        info.put("text", text);
        info.put("down_type", downType);
        offer = info;
    }

    /** Back to the default: no update is offered. */
    public static void noUpdate() {
        offer = null;
    }

    /** The address of the package on that server. */
    public static String apkUrl(BackendServer server) {
        return server.getDomain() + APK_PATH;
    }

    /** do=forcedUpdate (model com.fendatro.sdk.versionupdates.bean.VersionUpdateBean): info.update 1 with the offer, else 0. */
    private static String forcedUpdate() {
        Map<String, Object> info = offer;
        if (info == null) {
            info = new LinkedHashMap<>();
            info.put("update", 0);
        }
        return BackendServer.ok("success", info);
    }
}
