/*
 * Drives the float button with touch events and clicks, then builds the left and right menus
 * directly. The first test walks one sequence in order: the button shrinks, a click does not open
 * the centre, a tap restores the button, a drag moves its window, release snaps it to the left
 * edge, and a click opens the centre until back is pressed. The other tests check the gift-bag
 * entries of both menus and the message that dismissing the right menu posts.
 */
package com.fendatro.center;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fendatro.sdk.floatView.MenuLeft;
import com.fendatro.sdk.floatView.MenuRight;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The float button shown after login, and the older menus it could pop. */
public class FloatButtonTest extends CenterTestBase {

    @Test
    public void shrunkButtonIsRestoredByATapThenDraggedToTheEdgeAndTappedOpensTheCentre() throws InterruptedException {
        View button = floatButton();
        // The 3.5 s of real time lets the button reach its shrunk state before the first click.
        Thread.sleep(3500);
        run("");
        button.performClick();
        run("");
        // While the button is shrunk, a click alone must not open the centre.
        assertNull(fragment("userCenterDialog"));
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        run("");
        // The root view's layout params hold the window position; the same object is read again
        // after each move.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 110, 210);
        // Moving from (10,10) to (110,210) shifts the window by the difference: x 100, y 200.
        assertEquals(100, at.x);
        assertEquals(200, at.y);
        touch(button, MotionEvent.ACTION_UP, 110, 210);
        run("");
        // On release x snaps to 0 while y stays at 200.
        assertEquals(0, at.x);
        assertEquals(200, at.y);
        button.performClick();
        run("");
        assertNotNull(fragment("userCenterDialog"));
        // The button stays hidden while the centre is open, and back brings it back.
        assertEquals(View.INVISIBLE, button.getVisibility());
        run("back");
        assertNull(fragment("userCenterDialog"));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void olderMenusOpenTheGiftBagFromTheirLayouts() {
        ImageButton button = (ImageButton) floatButton();
        new MenuLeft(activity, button).getContentView().findViewById(id("fendatro_rbtn_float_package_left")).performClick();
        run("");
        assertNotNull(fragment("giftBagDialog"));
        run("back");
        new MenuRight(activity, new Handler(Looper.getMainLooper()), button).getContentView().findViewById(id("fendatro_rbtn_float_package_right")).performClick();
        run("");
        assertNotNull(fragment("giftBagDialog"));
    }

    @Test
    public void rightMenuDismissedTellsTheFloatButtonsHandler() {
        List<Integer> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        MenuRight menu = new MenuRight(activity, handler, (ImageButton) floatButton());
        menu.showAtLocation(floatButton(), Gravity.LEFT, 0, 0);
        menu.dismiss();
        run("");
        // Dismissing alone must post exactly one message, with what 10025, to the handler given to
        // MenuRight.
        assertEquals(Arrays.asList(10025), got);
    }

    /**
     * Builds an event whose down time and event time are both now, with meta state 0, dispatches
     * it, then recycles it back to the event pool.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
