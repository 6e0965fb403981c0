/*
 * Mirrors an Android activity's lifecycle and event callbacks so an implementation can be driven
 * from the host activity. Only the lifecycle methods receive the Activity itself. An
 * implementation that needs it in the other methods has to keep it from an earlier call.
 */
package com.fendatro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface MainActivityCallback {

    public void onCreate(Activity act, Bundle savedInstanceState);

    public void onStart(Activity act);

    public void onResume(Activity act);

    public void onPause(Activity act);

    public void onStop(Activity act);

    public void onDestroy(Activity act);

    public void onRestart(Activity act);

    public void onWindowFocusChanged(boolean hasFocus);

    public void onConfigurationChanged(Configuration configuration);

    public void onSaveInstanceState(Bundle outState);

    public void onBackPressed();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void onNewIntent(Intent intent);
}
