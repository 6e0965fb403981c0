/*
 * Hooks for a launcher activity's new intents and resume events.
 */
package com.fendatro;

import android.app.Activity;
import android.content.Intent;

public interface LauncherActivityCallback {
    void onNewIntent(Intent intent);

    void onResume(Activity act);
}
