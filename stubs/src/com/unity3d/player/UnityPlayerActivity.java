package com.unity3d.player;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity: the activity a Unity game runs in.
 * There is no Unity player here, so it is a plain Activity; its lifecycle methods stay the
 * inherited protected ones, which com.u3d.main.GameMainActivity overrides.
 * As in the engine, the player takes the key-up events itself (here: nothing to do with them),
 * so a back key does not fall through to Activity.onBackPressed.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
