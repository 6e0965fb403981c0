/*
 * Exercises the SDK's network helpers against local HTTP servers and hand-made OkHttp objects.
 * serve starts a loopback server whose single handler sees every path, so one handler can branch
 * on path and headers to act as several servers; stopWeb shuts it down after each test. Downloads
 * run on a worker thread through download, which collects the callbacks as strings for counting.
 * Other tests fake a missing network, read the shared backend's request log, and check which
 * thread reads an OkHttp body.
 */
package com.fendatro.net;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.fendatro.host.BackendServer;
import com.fendatro.sdk.Okhttp.HttpActionParams;
import com.fendatro.sdk.Okhttp.StringCallBackCrash;
import com.fendatro.sdk.net.http.HttpRequest;
import com.fendatro.sdk.net.http.ParamsBus;
import com.fendatro.sdk.net.image.DownloadImgUtils;
import com.fendatro.sdk.net.net.HttpUtility;
import com.fendatro.sdk.net.net.NetworkCheck;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.download.DownLoadFileUtils;
import com.fendatro.test.SdkTestBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The network helpers: HttpUtility, the file download, the image download, the network check, the OkHttp callbacks. */
public class NetTest extends SdkTestBase {

    /**
     * Set by serve and stopped after each test. It stays null in tests that never call serve.
     */
    private HttpServer web;

    /** A server of its own whose one handler answers every path. */
    private String serve(com.sun.net.httpserver.HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress below.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", handler);
        web.start();
        // Tests swap the /f suffix to reach other branches of the same handler, such as /zip or
        // /missing.
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/f";
    }

    @After
    public void stopWeb() {
        if (web != null) {
            web.stop(0);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, long length) throws IOException {
        // For this server a length of 0 sends the body chunked, -1 sends none, and any other value
        // is the exact byte count.
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A chunked multi-line body is read whole; a server answering the advertised encoding gives text, not null. */
    @Test
    public void httpUtilityReadsChunkedAndEncodedBodies() throws Exception {
        BaseInfo.gContext = activity;
        String url = serve(ex -> {
            byte[] text = "line1\nline2".getBytes(StandardCharsets.UTF_8);
            // Only /zip is compressed, and only when the client advertised deflate. /f always
            // answers plain text.
            if (ex.getRequestURI().getPath().equals("/zip") && ex.getRequestHeaders().getFirst("Accept-Encoding").contains("deflate")) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(buf)) {
                    out.write(text);
                }
                ex.getResponseHeaders().set("Content-Encoding", "deflate");
                text = buf.toByteArray();
            }
            // Both answers are sent chunked, since the length is 0.
            send(ex, 200, text, 0);
        });
        HttpUtility http = new HttpUtility();
        assertEquals("line1\nline2", http.callHttpRequestAndResponse(url, "utf8", "a=1", HttpUtility.HttpMethod.POST).result);
        assertEquals("line1\nline2", http.callHttpRequestAndResponse(url.replace("/f", "/zip"), "utf8", "", HttpUtility.HttpMethod.GET).result);
    }

    /** Fresh, resumed (206), restarted (200) and complete files end whole, with one success; a 404 off the main thread fails once. */
    @Test
    public void downloadReportsOnceAndWritesTheWholeFile() throws Exception {
        byte[] content = "0123456789".getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the handler lambda read a flag that the loop changes: whether
        // Range headers are honoured.
        final boolean[] ranges = {true};
        String url = serve(ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            if (ex.getRequestURI().getPath().equals("/missing")) {
                send(ex, 404, new byte[0], -1);
            } else if (range != null && ranges[0]) {
                // Skips the six characters of "bytes=". For "bytes=4-", from is 4 and the answer
                // is 206 with "456789", length 6 and Content-Range bytes 4-9/10. From 10 on the
                // file is already complete, and the answer is 416 with no body.
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-9/10");
                send(ex, from < 10 ? 206 : 416, from < 10 ? new String(content).substring(from).getBytes() : new byte[0], from < 10 ? 10 - from : -1);
            } else {
                // With ranges off, the Range header is ignored and the whole file comes back with
                // 200, so the client must restart rather than append.
                send(ex, 200, content, content.length);
            }
        });
        new DownLoadFileUtils().stopDownLoad();
        File file = new File(activity.getCacheDir(), "dl.bin");
        // Each case is {bytes already on disk, whether the server honours Range}: no file, a
        // partial file resumed, a partial file restarted, and a complete file.
        String[][] cases = {{"", "y"}, {"0123", "y"}, {"0123", "n"}, {"0123456789", "y"}};
        for (String[] c : cases) {
            Files.write(file.toPath(), c[0].getBytes());
            // Files.write created the file, so the empty case deletes it to start with no file at
            // all.
            if (c[0].isEmpty()) {
                file.delete();
            }
            ranges[0] = c[1].equals("y");
            List<String> calls = download(url, file);
            assertEquals(c[0] + c[1], "0123456789", new String(Files.readAllBytes(file.toPath())));
            assertEquals(c[0] + c[1], "success", calls.get(calls.size() - 1));
            // Exactly one success or fail is expected per run. A cancel entry starts with c and is
            // not counted here.
            assertEquals(c[0] + c[1], 1, calls.stream().filter(s -> s.startsWith("s") || s.startsWith("f")).count());
            // One final 10/10 progress call is expected, except for the complete file, where the
            // added 1 means none. For 0123456789 the count must be 0.
            assertEquals(c[0] + c[1], 1, calls.stream().filter(s -> s.startsWith("10/")).count() + (c[0].length() == 10 ? 1 : 0));
        }
        // The worker thread makes this a 404 off the main thread, and its only callback must be
        // fail.
        assertEquals(List.of("fail"), download(url.replace("/f", "/missing"), new File(activity.getCacheDir(), "none.bin")));
    }

    /** Runs one download on a worker thread, as a caller must; returns the callbacks ("size/done", success, fail). */
    private static List<String> download(String url, File file) throws InterruptedException {
        // Filled on the worker thread and read after join, which makes the writes visible here.
        List<String> calls = new ArrayList<>();
        Thread t = new Thread(() -> new DownLoadFileUtils().startDownload(url, file, new DownLoadFileUtils.DownLoadFileCallBack() {
            public void downLoading(int fileSize, int dlSize) {
                // Only the call where the downloaded size equals the total is recorded, so the
                // counts do not depend on how the body was split.
                if (fileSize == dlSize) {
                    calls.add(fileSize + "/" + dlSize);
                }
            }
            public void downLoadFail() {
                calls.add("fail");
            }
            public void downLoadSuccess() {
                calls.add("success");
            }
            public void downLoadCancel() {
                calls.add("cancel");
            }
        }));
        t.start();
        // Waits at most 10 seconds. A download still running then would leave the list short and
        // fail the assertions.
        t.join(10000);
        return calls;
    }

    /** A photo whose bytes come after its headers and whose size comes after 30 KB of metadata (as a camera's EXIF) still decodes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageDownloadDecodesAPhotoWithLargeMetadata() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // Keeps only the plain JPEG's 2-byte start marker, so the large segment is inserted right
        // after it.
        jpg.write(plain, 0, 2);
        jpg.write(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) 0x75, (byte) 0x30});  // APP1 segment of 30000 bytes
        // The segment length counts its own two length bytes, so 30000 - 2 = 29998 zero bytes of
        // payload follow.
        jpg.write(new byte[29998]);
        // The rest of the plain JPEG, including its frame header with the 200x100 size, now sits
        // after the 30000-byte segment.
        jpg.write(plain, 2, plain.length - 2);
        String url = serve(ex -> {
            ex.sendResponseHeaders(200, jpg.size());
            try (OutputStream out = ex.getResponseBody()) {
                // Headers go out first and the body follows 300 ms later, so the client sees the
                // body arrive late.
                out.flush();
                Thread.sleep(300);
                out.write(jpg.toByteArray());
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(url, new ImageView(activity));
        assertNotNull(bitmap);
        // A height of 100 shows that the frame header past the metadata was read.
        assertEquals(100, bitmap.getHeight());
    }

    /** No network: the dialog's 设置 opens the wireless settings of a settings app that has no WirelessSettings class. */
    @Test
    public void networkSettingsButtonOpensWirelessSettings() {
        // A null active network makes the check find no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings, filter);
        // With checkActivities on, starting an activity that no registered component resolves
        // throws. The intent must therefore match the filter added above.
        shadowOf(activity.getApplication()).checkActivities(true);
        NetworkCheck.checkNetworkState(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A synchronous request built with GET goes as a GET (its parameters in the query). */
    @Test
    public void syncRequestKeepsItsMethod() {
        ParamsBus bus = new ParamsBus();
        bus.setUrl(server.getDomain() + BackendServer.PATH_API);
        // Only the method set on HttpRequest says GET; the bus supplies the URL, client type and
        // parameter string.
        bus.setConnectType(HttpActionParams.standardClient);
        bus.setmParameters("do=update");
        new HttpRequest(bus).setMethod(HttpActionParams.GetMethod).build().executeSync();
        BackendServer.Request request = server.getRequests().get(server.getRequests().size() - 1);
        // The backend found do in the query string, which is where a GET carries its parameters.
        assertEquals("update", request.query.get("do"));
    }

    /** The crash callback reads the body off the main thread and hands it to onResponse there. */
    @Test
    public void crashCallbackReadsTheBodyOffTheMainThread() throws Exception {
        final Thread[] readOn = new Thread[1];
        final String[] got = new String[1];
        ResponseBody body = new ResponseBody() {
            public MediaType contentType() {
                return null;
            }
            public long contentLength() {
                return 2;
            }
            public BufferedSource source() {
                // Records which thread reads the body, for the check at the end.
                readOn[0] = Thread.currentThread();
                return new Buffer().writeUtf8("ok");
            }
        };
        // OkHttp's builder needs a request, protocol, code and message to build a response.
        Response response = new Response.Builder().request(new Request.Builder().url(server.getDomain()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build();
        StringCallBackCrash callBack = new StringCallBackCrash(activity) {
            public void onFail(Exception e) {
                got[0] = "fail " + e.getMessage();
            }
            public void onResponse(String respond) {
                got[0] = respond;
            }
        };
        // Calls the OkHttp-side onResponse from a non-main thread, with a null call.
        Thread t = new Thread(() -> callBack.onResponse(null, response));
        t.start();
        t.join();
        // Runs what the callback posted to the main looper, so onResponse(String) has run before
        // got is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", got[0]);
        assertNotEquals(Looper.getMainLooper().getThread(), readOn[0]);
    }
}
