/*
 * Robolectric tests of the SDK's H5 web hosting, run after each test's `initGame 1` command. The
 * cache tests give each web view a load callback that records into `loads` and let the shadow fire
 * page-load callbacks. They load the game page, then call the view's client directly with a
 * hand-made GET and compare the answer with the asset file. The real-name tests log in through
 * typed UI commands, call `forceVerify` on the page's `h5And` object, drive the dialog, and read
 * the last `javascript:` URL the engine loaded. The X5 test records listener calls while the main
 * looper is advanced by hand.
 */
package com.fendatro.webview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendatro.cache.WebviewCacheUtils;
import com.fendatro.cache.util.AssetsUtil;
import com.fendatro.host.AccountActions;
import com.fendatro.sdk.model.CacheUrls;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.webview.H5Webview;
import com.fendatro.sdk.webview.H5WebviewManager;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.test.SdkTestBase;
import com.x5.x5webview.H5X5CacheWebview;
import com.x5.x5webview.X5InitListener;
import com.x5.x5webview.X5Manager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 game host: the cached H5Webview and its X5 twin (static files from assets/static, the load
 * callback), the page's forced real-name check through h5And, and the X5 engine's init.
 */
public class H5WebviewTest extends SdkTestBase {

    private static final String GAME_URL = "https://game.example/h5/index.html";
    /** The page's script, which lies in assets/static/game.js. */
    private static final String STATIC_URL = "https://game.example/h5/game.js";

    /**
     * JUnit makes a new instance per test method, so this list starts empty in every test; the
     * callback adds one "finish" per reported page load.
     */
    private final List<String> loads = new ArrayList<>();
    private final WebViewLoadProcess loadCallback = () -> loads.add("finish");

    @Before
    public void initGame() {
        run("initGame 1");
    }

    @Test
    public void h5WebviewAnswersStaticFileFromCacheAndReportsLoadFinish() throws IOException {
        WebviewCacheUtils.init(activity);
        H5Webview web = new H5Webview(activity);
        web.setCallback(loadCallback);
        // Must come before the load, so the shadow fires the page start and finish callbacks on
        // the load that follows and the callback can run.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        H5WebviewManager.loadUrl(web, GAME_URL);
        run("");

        // The interceptor is called directly for the script, so the answer must be the bytes of
        // assets/static/game.js and not a network fetch.
        WebResourceResponse res = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, get(STATIC_URL));
        assertEquals(asset("static/game.js"), read(res.getData()));
        // Exactly one entry: loading the page reports its finish once.
        assertEquals(Collections.singletonList("finish"), loads);
    }

    @Test
    public void x5WebviewAnswersStaticFileFromCacheWithCorsAndReportsLoadFinish() throws IOException {
        WebviewCacheUtils.init(activity);
        H5X5CacheWebview web = new H5X5CacheWebview(activity);
        web.setCallback(loadCallback);
        // Shadows, clients and loaded URLs are read from the inner system view, since that is the
        // view that actually loads the page.
        WebView engine = engine(web);
        shadowOf(engine).performSuccessfulPageLoadClientCallbacks();
        web.loadwebUrl(GAME_URL);
        run("");

        WebResourceResponse res = shadowOf(engine).getWebViewClient().shouldInterceptRequest(engine, get(STATIC_URL));
        assertEquals(asset("static/game.js"), read(res.getData()));
        // Unlike the plain H5Webview test, the X5 answer must also allow any origin.
        assertEquals("*", res.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals(Collections.singletonList("finish"), loads);
    }

    @Test
    public void assetsIndexAnswersWholeFileNamesOnly() throws IOException {
        AssetsUtil assets = AssetsUtil.getInstance().init(activity).initSet("static");
        // The query "?v=2" does not stop the match: the lookup still finds game.js in the indexed
        // "static" folder.
        assertEquals(asset("static/game.js"), read(assets.getAssetInputStream(STATIC_URL + "?v=2")));
        // This name ends in "game.js" but still gives null, so names must match whole, not by
        // suffix.
        assertNull(assets.getAssetInputStream("https://game.example/h5/pregame.js"));
    }

    @Test
    public void cacheUrlsPrintWithListsUnset() {
        CacheUrls urls = new CacheUrls();
        urls.setCacheFaces(Collections.singletonList("https://face.example"));
        // Each list prints as "<name> has <items> " plus a newline; the unset cacheAdnotifys still
        // prints its label, with nothing after "has ".
        assertTrue(urls.toString().startsWith("cacheFaces has https://face.example \ncacheAdnotifys has "));
    }

    @Test
    public void blankPageFinishingIsNoGameLoad() {
        H5Webview web = new H5Webview(activity);
        web.setCallback(loadCallback);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Finishing the blank page must not reach the callback, so `loads` stays empty.
        web.loadBlank();
        run("");
        assertTrue(loads.isEmpty());
    }

    @Test
    public void pageForcedVerifyAcceptedAnswersOneWithAge() {
        // forceVerify acts on the logged-in account, so login comes first.
        login();
        H5X5CacheWebview web = new H5X5CacheWebview(activity);
        h5And(web).forceVerify("verify", "onVerify");
        run("");
        DialogFragment auth = authenticationDialog();
        // Forced verification: the dialog cannot be dismissed by back or an outside tap.
        assertFalse(auth.isCancelable());

        run("type fendatro_et_authentication 张三");
        run("type fendatro_et_input_id 110101199003070011");
        run("tap fendatro_btn_submit");
        // Whole years since the birth date typed above; the day before a birthday this is one less
        // than after it.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        assertEquals("javascript:onVerify({\"verify\":\"1\",\"age\":\"" + age + "\"})",
                shadowOf(engine(web)).getLastLoadedUrl());
    }

    @Test
    public void pageForcedVerifyGivenUpAnswersZero() {
        login();
        H5X5CacheWebview web = new H5X5CacheWebview(activity);
        h5And(web).forceVerify("verify", "onVerify");
        run("");
        run("type fendatro_et_authentication 张三");
        // Same number as the accepted test except the final character, and this one is refused
        // with a toast.
        run("type fendatro_et_input_id 110101199003070012");
        String out = run("tap fendatro_btn_submit");
        assertTrue(out, out.contains("toast 身份证号码不正确"));
        assertTrue(authenticationDialog().getDialog().isShowing());
        // A refused number calls nothing in the page yet.
        assertNull(shadowOf(engine(web)).getLastLoadedUrl());

        // 强制认证：第一次关闭只提示，紧接着再关闭才注销并回到 h5
        View close = authenticationDialog().getDialog().findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        close.performClick();
        close.performClick();
        run("");
        // Giving up answers verify "0" with no age field.
        assertEquals("javascript:onVerify({\"verify\":\"0\"})", shadowOf(engine(web)).getLastLoadedUrl());
        assertNull(activity.getFragmentManager().findFragmentByTag("authenticationDialog"));
    }

    @Test
    public void x5InitShowsLoadingDialogThenReportsSuccessOnly() {
        final List<String> calls = new ArrayList<>();
        // The listener only records which callbacks fire and in what order.
        X5Manager.getdefault().createBuilder(activity).build().init(new X5InitListener() {
            @Override
            public void onInitStart() {
                calls.add("start");
            }

            @Override
            public void onInitSuccess() {
                calls.add("success");
            }

            @Override
            public void onInitFail() {
                calls.add("fail");
            }

            @Override
            public void onX5CoreInstalled() {
                calls.add("installed");
            }
        });
        // The loading dialog is already showing when init returns, before any looper work runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(texts(loading.getWindow().getDecorView()).contains(activity.getString(RUtils.addRInfo(activity, "string", "init_X5SDK"))));

        // Runs the tasks due now, which lead to success and the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("success"), calls);
        assertFalse(loading.isShowing());
        // 20 秒的超时在成功之后不再报失败
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // Still one entry: no "fail" is added once the timeout passes.
        assertEquals(Collections.singletonList("success"), calls);
    }

    // ---- helpers ----

    private void login() {
        // Accounts live in a process-wide map; adding the same name again replaces it with a new
        // uid.
        AccountActions.addAccount("h5player", "pass1234");
        run("loginGame");
        run("type fendatro_et_account_login_account h5player");
        run("type fendatro_et_account_login_password pass1234");
        String out = run("tap fendatro_btn_login_account");
        // The command output must show the login succeeded, or the message is the whole output.
        assertTrue(out, out.contains("loginSuc"));
    }

    private DialogFragment authenticationDialog() {
        // The SDK adds its dialog under this tag; asserting not-null here fails early instead of
        // throwing later.
        DialogFragment auth = (DialogFragment) activity.getFragmentManager().findFragmentByTag("authenticationDialog");
        assertNotNull(auth);
        return auth;
    }

    /** The system web view that loads the page: the one the X5 stand-in holds. */
    private static WebView engine(H5X5CacheWebview web) {
        // The first child of the X5 view is the system WebView the tests drive.
        return (WebView) web.getChildAt(0);
    }

    /** The page's h5And object. */
    private static WebJs h5And(H5X5CacheWebview web) {
        // The object the SDK registered on the engine under the name "h5And".
        return (WebJs) shadowOf(engine(web)).getJavascriptInterface("h5And");
    }

    /** A GET the page makes for a resource. */
    private static WebResourceRequest get(final String url) {
        // Just enough of a request for the interceptor: a sub-resource GET with no headers,
        // redirect or gesture.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private String asset(String name) throws IOException {
        // The expected text is read fresh from the same assets the cache serves.
        return read(activity.getAssets().open(name));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // Reads until read returns -1 (or 0), appending only the bytes actually read each pass.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        // Closes the stream it was given, including a response's data stream.
        in.close();
        // Both sides decode as UTF-8, so comparisons are on text.
        return out.toString("UTF-8");
    }

    /**
     * Depth-first, parent before children, each TextView's text followed by a newline; a layout
     * with a label "A" and a button "B" gives "A\nB\n", since a button is a TextView.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
