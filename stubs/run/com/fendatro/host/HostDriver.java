package com.fendatro.host;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.u3d.main.GameMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command interpreter of the host: one command a line, as the Unity game (initGame, loginGame, ...)
 * or as a person at the screen (screen, type, tap, drag, shot). After each command it waits for the network
 * answers, runs what they post to the main looper, and prints each new toast as "toast <text>".
 * Used by HostMain on standard input, and by tests: {@code new HostDriver(activity).run("tap 确定")}
 * returns what the command printed (its own lines, UnitySendMessage lines and backend lines).
 * HostMain also makes it play the system's part ({@link #playSystem}): started services run, the app's own activities
 * open on top, other intents are printed. Tests leave that off and look at the started intents themselves.
 */
public class HostDriver {

    /** A poll of the main looper ends after this long with nothing happening... */
    static final long QUIET_MILLIS = 1000;
    /** ...or after this long in all. */
    static final long MAX_WAIT_MILLIS = 6000;
    static final long POLL_MILLIS = 100;

    private final Activity activity;
    private int toastsSeen;
    private int dialogsSeen;
    private long lastIdle;

    /** Whether this driver plays the system's part (HostMain only). */
    private boolean system;
    /** The activities open, the game first; the last is on top. */
    private final List<Opened> opened = new ArrayList<>();
    /** The services running, by class. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    public HostDriver(Activity activity) {
        this.activity = activity;
        this.toastsSeen = shownToasts().size();
        this.dialogsSeen = ShadowDialog.getShownDialogs().size();
    }

    /**
     * Makes this driver play the system's part, as HostMain does for the start command. After each step it
     * <ul>
     * <li>runs each service of the app's that was started ({@code create()} once, then {@code startCommand}), and
     * destroys it when it stops itself;</li>
     * <li>opens each of the app's own activities that was started, on top of the one that started it (which pauses
     * and stops); when it finishes (back, finish()) it closes, the one beneath resumes and, for startActivityForResult,
     * gets the result it set;</li>
     * <li>prints any other started intent as "intent &lt;action&gt; &lt;data&gt; &lt;type&gt;" (- when missing).</li>
     * </ul>
     *
     * @param game the controller of the activity this driver was made with
     */
    public void playSystem(ActivityController<? extends Activity> game) {
        system = true;
        opened.clear();
        opened.add(new Opened(game, null, -1, null));
    }

    /**
     * Runs one command line, waits for its effects, and returns everything printed on standard output
     * meanwhile (it is printed as well).
     */
    public String run(String line) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new Tee(original, buffer), true, StandardCharsets.UTF_8);
        System.setOut(tee);
        try {
            try {
                execute(line.trim());
            } catch (Throwable e) {
                report(line, e);
            }
            settle();
        } finally {
            tee.flush();
            System.setOut(original);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private void execute(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        int sp = line.indexOf(' ');
        String cmd = sp < 0 ? line : line.substring(0, sp);
        String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
        switch (cmd) {
            // ---- as the Unity game ----
            case "initGame":
                GameMainActivity.initGame(Integer.parseInt(arg));
                break;
            case "loginGame":
                GameMainActivity.loginGame();
                break;
            case "accountCenter":
                GameMainActivity.accountCenter();
                break;
            case "logoutGame":
                GameMainActivity.logoutGame();
                break;
            case "payGame":
                GameMainActivity.payGame(arg);
                break;
            case "submitExtendData":
                GameMainActivity.submitExtendData(arg);
                break;
            case "back":
                back();
                break;
            // ---- as a person at the screen ----
            case "screen":
                screen();
                break;
            case "type":
                type(arg);
                break;
            case "tap":
                tap(arg);
                break;
            case "drag":
                drag(arg);
                break;
            case "shot":
                shot(arg);
                break;
            case "wait":
                waitFor(Double.parseDouble(arg));
                break;
            // ---- as the system ----
            case "download":
                download();
                break;
            default:
                System.out.println("unknown command: " + line);
        }
    }

    // ---- commands ----

    /** Lets that many seconds pass with the app running (delayed work and timers go on as on a device). */
    private void waitFor(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            idle();
            printNewToasts();
            Thread.sleep(POLL_MILLIS);
        }
    }

    /** The device's back key, down then up, to the window that has the focus (the top one that takes keys). */
    private void back() {
        View root = focusedRoot();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        Object owner = windowCallback(root);
        if (root == activity.getWindow().getDecorView() || system && owner instanceof Activity) {
            Activity target = owner instanceof Activity ? (Activity) owner : activity;
            target.dispatchKeyEvent(down);
            target.dispatchKeyEvent(up);
        } else {
            root.dispatchKeyEvent(down);
            root.dispatchKeyEvent(up);
        }
    }

    /**
     * Prints the top window (and, beneath a popup that lets touches through, the windows a tap reaches),
     * top first: a line "window <its activity or dialog>", then each visible view one line, indented by
     * depth: id name (or -), class, "text" for a TextView (hint when empty), [x]/[ ] for a check box.
     */
    private void screen() {
        for (View root : reachableRoots()) {
            System.out.println("window " + windowName(root));
            printTree(root, 1);
        }
    }

    private void type(String arg) {
        int sp = arg.indexOf(' ');
        String id = sp < 0 ? arg : arg.substring(0, sp);
        String text = sp < 0 ? "" : arg.substring(sp + 1);
        for (View root : reachableRoots()) {
            View v = find(root, id);
            if (v instanceof EditText) {
                v.requestFocus();
                ((EditText) v).setText(text);
                return;
            }
        }
        System.out.println("type: no EditText " + id);
    }

    private void tap(String target) {
        View v = pick(target);
        if (v == null) {
            System.out.println("tap: nothing shows " + target);
            return;
        }
        click(v);
    }

    /**
     * Presses the view, moves the finger by dx, dy pixels in a few steps and lifts it, then prints where the window
     * that holds the view now is on the display.
     */
    private void drag(String arg) {
        int b = arg.lastIndexOf(' ');
        int a = arg.lastIndexOf(' ', b - 1);
        String target = arg.substring(0, a).trim();
        View v = pick(target);
        if (v == null) {
            System.out.println("drag: nothing shows " + target);
            return;
        }
        touch(v, Integer.parseInt(arg.substring(a + 1, b)), Integer.parseInt(arg.substring(b + 1)), 5);
        idle();
        Rect at = placeOnDisplay(v.getRootView());
        System.out.println("at " + at.left + " " + at.top);
    }

    /** The view a tap on the target lands on: the first visible one showing it that handles a tap, else the first. */
    private View pick(String target) {
        View first = null;
        for (View root : reachableRoots()) {
            List<View> found = new ArrayList<>();
            findAll(root, target, found);
            for (View v : found) {
                if (handlesTap(v)) {
                    return v;
                }
            }
            if (first == null && !found.isEmpty()) {
                first = found.get(0);
            }
        }
        return first;
    }

    /** Of several views showing the target (a title and a list row, say), a tap goes to one that handles it. */
    private static boolean handlesTap(View v) {
        for (View view = v; ; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView || view.isClickable() || view.hasOnClickListeners()) {
                return true;
            }
            if (!(view.getParent() instanceof View)) {
                return false;
            }
        }
    }

    private void findAll(View v, String target, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (target.equals(idName(v)) || v instanceof TextView && target.equals(String.valueOf(((TextView) v).getText()).trim())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), target, found);
            }
        }
    }

    /**
     * A tap lands on the view, and goes as a touch to the first one from it upward that handles clicks (a row of a list
     * gets an item click).
     */
    private void click(View v) {
        View view = v;
        while (true) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.isClickable() || view.hasOnClickListeners() || !(parent instanceof View)) {
                break;
            }
            view = (View) parent;
        }
        if (!view.isClickable() && !view.hasOnClickListeners()) {
            view = v;
        }
        touch(view, 0, 0, 0);
    }

    /**
     * A finger on the view's centre: down, moved by dx, dy in that many steps, then up; each event goes through the
     * view's dispatchTouchEvent, so its own touch handling decides, as on a device.
     */
    private void touch(View view, int dx, int dy, int steps) {
        int[] at = onDisplay(view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            send(view, down, MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y + dy * i / (float) steps);
        }
        send(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** One touch event at that point of the display, given to the view in its own coordinates. */
    private void send(View view, long downTime, int action, float rawX, float rawY) {
        int[] at = onDisplay(view);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(rawX - at[0], rawY - at[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Where the view now is on the display. Its window stands where the window manager puts it (which Robolectric
     * leaves at 0, 0), so the view's own getLocationOnScreen sees it there too.
     */
    private int[] onDisplay(View view) {
        Rect window = placeOnDisplay(view.getRootView());
        Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mWindowLeft", window.left);
        ReflectionHelpers.setField(attachInfo, "mWindowTop", window.top);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * Draws the top window into a PNG, the size of that window. When the top window is a popup that lets
     * touches through (the float button), the picture is the window beneath it, with the popups drawn over
     * it where the window manager places them (their gravity, x, y on the display).
     */
    private void shot(String file) throws IOException {
        List<View> reachable = reachableRoots();
        View bottom = reachable.get(reachable.size() - 1);
        Rect base = placeOnDisplay(bottom);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.width(), 1), Math.max(base.height(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = reachable.size() - 1; i >= 0; i--) {
            View root = reachable.get(i);
            Rect at = placeOnDisplay(root);
            canvas.save();
            canvas.translate(at.left - base.left, at.top - base.top);
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File(file).getAbsoluteFile();
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("shot " + out + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Stands in for the system's download service: each DownloadManager request not finished yet gets the bytes at
     * its URL (from the stand-in) written to its destination and is marked successful (failed when the fetch fails);
     * then the downloads provider's change is notified and ACTION_DOWNLOAD_COMPLETE is broadcast, as on a device.
     */
    private void download() {
        Application app = RuntimeEnvironment.getApplication();
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        boolean any = false;
        for (Map.Entry<Long, DownloadManager.Request> entry : new ArrayList<>(requests.entrySet())) {
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(entry.getValue());
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            any = true;
            String url = request.getUri().toString();
            try (InputStream in = new URL(url).openStream()) {
                byte[] bytes = in.readAllBytes();
                File out = new File(request.getDestination().getPath());
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    fos.write(bytes);
                }
                request.setTotalSize(bytes.length);
                request.setBytesSoFar(bytes.length);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("download " + url + " " + bytes.length + " bytes -> " + out);
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("download " + url + " failed: " + e);
            }
            app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, entry.getKey()));
        }
        if (!any) {
            System.out.println("download: nothing to download");
        }
    }

    /** Where a window sits on the display (Robolectric lays windows out but does not place them). */
    private Rect placeOnDisplay(View root) {
        layOut(root);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Rect display = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        Rect at = new Rect();
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), display, lp.x, lp.y, at, root.getLayoutDirection());
        } else {
            at.set(0, 0, root.getWidth(), root.getHeight());
        }
        return at;
    }

    /** A window not laid out yet is measured against the display. */
    private void layOut(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
    }

    // ---- waiting ----

    /**
     * Runs the main looper until nothing happens for QUIET_MILLIS (no task due, no backend request in
     * flight or newly answered, no new toast), at most MAX_WAIT_MILLIS, printing new toasts.
     */
    private void settle() {
        long start = System.currentTimeMillis();
        long lastActivity = start;
        int answered = BackendServer.answered();
        while (true) {
            boolean busy = !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            idle();
            if (printNewToasts()) {
                busy = true;
            }
            if (system && playSystemStep()) {
                busy = true;
            }
            if (BackendServer.inFlight() > 0 || BackendServer.answered() != answered) {
                answered = BackendServer.answered();
                busy = true;
            }
            long now = System.currentTimeMillis();
            if (busy) {
                lastActivity = now;
            }
            if (now - lastActivity >= QUIET_MILLIS || now - start >= MAX_WAIT_MILLIS) {
                break;
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        idle();
        printNewToasts();
    }

    // ---- the system's part (playSystem) ----

    /** An open activity: its controller, and the request it was opened for (none for the game). */
    private static class Opened {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Opened caller;

        Opened(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Opened caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** Runs the started services, closes the finished activities, opens the started ones. Whether anything happened. */
    private boolean playSystemStep() {
        boolean any = false;
        try {
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            Intent service;
            while ((service = app.getNextStartedService()) != null) {
                any = true;
                try {
                    startService(service);
                } catch (Throwable e) {
                    report("(service " + service.getComponent() + ")", e);
                }
            }
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
                if (Shadows.shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                    services.remove(entry.getKey());
                    entry.getValue().destroy();
                    any = true;
                }
            }
            for (int i = opened.size() - 1; i >= 1; i--) {
                if (opened.get(i).controller.get().isFinishing()) {
                    close(i);
                    any = true;
                }
            }
            // the shadow keeps the started activities newest first
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = app.getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            app.clearNextStartedActivities();
            for (ShadowActivity.IntentForResult s : started) {
                any = true;
                try {
                    startActivity(s.intent, s.requestCode);
                } catch (Throwable e) {
                    report("(activity " + s.intent.getComponent() + ")", e);
                }
            }
        } catch (Throwable e) {
            report("(system)", e);
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) appClass(intent, Service.class);
        if (cls == null) {
            printIntent(intent);
            return;
        }
        ServiceController<? extends Service> running = services.get(cls);
        if (running == null) {
            System.out.println("service " + cls.getSimpleName());
            running = Robolectric.buildService(cls, intent).create();
            services.put(cls, running);
        }
        running.withIntent(intent).startCommand(0, ++startId);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) {
        Class<? extends Activity> cls = (Class<? extends Activity>) appClass(intent, Activity.class);
        if (cls == null) {
            printIntent(intent);
            return;
        }
        System.out.println("activity " + cls.getSimpleName());
        Opened caller = opened.get(opened.size() - 1);
        caller.controller.pause();
        ActivityController<? extends Activity> launched = Robolectric.buildActivity(cls, intent).setup();
        caller.controller.stop();
        opened.add(new Opened(launched, intent, requestCode, caller));
    }

    /** Closes a finished activity: the one beneath comes back (with the result, if it asked for one), this one goes. */
    private void close(int index) {
        Opened done = opened.remove(index);
        done.controller.pause();
        if (index == opened.size()) {
            Opened beneath = opened.get(index - 1);
            beneath.controller.restart();
            if (done.requestCode >= 0 && done.caller == beneath) {
                receiveResult(done);
            }
            beneath.controller.resume();
        } else if (done.requestCode >= 0 && opened.contains(done.caller)) {
            receiveResult(done);
        }
        done.controller.stop().destroy();
        // as the system does, the windows it left open (dialogs, popups) go with it
        for (View root : windowRoots()) {
            if (belongsTo(root, done.controller.get())) {
                done.controller.get().getWindowManager().removeViewImmediate(root);
            }
        }
    }

    private static boolean belongsTo(View root, Activity owner) {
        Context context = root.getContext();
        while (context != owner && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == owner;
    }

    private static void receiveResult(Opened done) {
        ShadowActivity shadow = Shadows.shadowOf(done.controller.get());
        Shadows.shadowOf(done.caller.controller.get()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The class an intent names when it is one of the app's own of that kind, else null. */
    private static Class<?> appClass(Intent intent, Class<?> kind) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            return kind.isAssignableFrom(cls) ? cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void printIntent(Intent intent) {
        System.out.println("intent " + orDash(intent.getAction()) + " " + orDash(intent.getDataString()) + " " + orDash(intent.getType()));
    }

    private static String orDash(String s) {
        return s == null ? "-" : s;
    }

    /** Runs the main looper's due tasks, its clock moved on by the real time passed since the last run. */
    private void idle() {
        long now = System.currentTimeMillis();
        long passed = lastIdle == 0 ? 0 : Math.max(0, now - lastIdle);
        lastIdle = now;
        try {
            ShadowLooper.idleMainLooper(passed, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            report("(main looper)", e);
        }
    }

    /** Prints each new toast, and each dialog shown since the last look (with its texts), as a person would see it. */
    private boolean printNewToasts() {
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        while (dialogsSeen < dialogs.size()) {
            android.app.Dialog dialog = dialogs.get(dialogsSeen++);
            StringBuilder sb = new StringBuilder();
            if (dialog.getWindow() != null) {
                collectTexts(dialog.getWindow().getDecorView(), sb);
            }
            System.out.println("dialog " + oneLine(sb.toString().trim()));
        }
        List<Toast> toasts = shownToasts();
        boolean any = false;
        while (toastsSeen < toasts.size()) {
            System.out.println("toast " + oneLine(toastText(toasts.get(toastsSeen))));
            toastsSeen++;
            any = true;
        }
        return any;
    }

    private static List<Toast> shownToasts() {
        Application app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf(app).getShownToasts();
    }

    /** The text of a plain toast; for a toast with its own view, the texts shown in it. */
    private static String toastText(Toast toast) {
        View view = toast.getView();
        if (view == null) {
            String text = ReflectionHelpers.getField(Shadows.shadowOf(toast), "text");
            return text == null ? "" : text;
        }
        StringBuilder sb = new StringBuilder();
        collectTexts(view, sb);
        return sb.toString().trim();
    }

    private static void collectTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), sb);
            }
        }
    }

    // ---- windows ----

    /** The roots of the visible windows, in the order they were added (the last is on top). */
    List<View> windowRoots() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field viewsField = wmg.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<View> views = (List<View>) viewsField.get(global);
            for (View v : new ArrayList<>(views)) {
                if (v.getVisibility() == View.VISIBLE) {
                    roots.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** The window that gets the keys: the last-added visible one that is focusable, else the activity's. */
    View focusedRoot() {
        List<View> roots = windowRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return root;
            }
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * The windows a tap can reach, top first: the top window and, while a window lets touches outside
     * it pass (a popup such as the float button), the ones beneath it.
     */
    List<View> reachableRoots() {
        List<View> roots = windowRoots();
        List<View> reachable = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            reachable.add(root);
            if (!passesTouches(root)) {
                break;
            }
        }
        if (reachable.isEmpty()) {
            reachable.add(activity.getWindow().getDecorView());
        }
        return reachable;
    }

    private static boolean passesTouches(View root) {
        if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return false;
        }
        int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
        return (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) != 0;
    }

    /** What the window belongs to: its activity or dialog (the decor view's window callback), else its root's class. */
    private static String windowName(View root) {
        Object callback = windowCallback(root);
        return simpleName(callback != null ? callback : root);
    }

    /** The activity or dialog a window's root belongs to (its decor view's window callback), else null. */
    private static Object windowCallback(View root) {
        try {
            Field windowField = root.getClass().getDeclaredField("mWindow");
            windowField.setAccessible(true);
            return ((Window) windowField.get(root)).getCallback();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // not a decor view: a popup or a view added by itself
            return null;
        }
    }

    // ---- views ----

    private void printTree(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(idName(v)).append(' ').append(simpleName(v));
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            sb.append(" \"").append(oneLine(String.valueOf(tv.getText()))).append('"');
            if (tv.length() == 0 && tv.getHint() != null && tv.getHint().length() > 0) {
                sb.append(" hint \"").append(oneLine(tv.getHint().toString())).append('"');
            }
        }
        if (v instanceof CompoundButton) {
            sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTree(g.getChildAt(i), depth + 1);
            }
        }
    }

    /** The first visible view (depth first) whose id name is the target. */
    private View find(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID) {
            return "-";
        }
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    private static String simpleName(Object o) {
        Class<?> c = o.getClass();
        while (c.getSimpleName().isEmpty()) {
            c = c.getSuperclass();
        }
        return c.getSimpleName();
    }

    private static String oneLine(String s) {
        return s.replace("\r", "").replace("\n", "\\n");
    }

    private static void report(String what, Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null && cause != cause.getCause()) {
            cause = cause.getCause();
        }
        System.out.println("error " + what + ": " + cause);
        e.printStackTrace();
    }

    /** Writes to standard output and to the command's buffer. */
    private static class Tee extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }

        @Override
        public synchronized void flush() throws IOException {
            a.flush();
            b.flush();
        }
    }
}
