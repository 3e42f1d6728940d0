/*
 * Declares one hook per Activity lifecycle or system callback; a host activity forwards each of
 * its own callbacks here with a NotifyCallListener that runs the super method. An implementation
 * chooses when, or whether, to invoke that listener, so it can act before or after the platform's
 * default behaviour or replace it. Every hook returns void, so the listener's result is not passed
 * back to the host.
 */
package com.weltaria.common.act.v2.itf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity lifecycle, forwarded by the host: each hook takes the host's own call of the same
 * method.
 */
public interface ActivityLifeCircleInterface {
    void onCreate(Bundle savedInstanceState, NotifyCallListener<Object> call);

    void onStart(NotifyCallListener<Object> call);

    void onRestart(NotifyCallListener<Object> call);

    void onResume(NotifyCallListener<Object> call);

    void onPause(NotifyCallListener<Object> call);

    void onStop(NotifyCallListener<Object> call);

    void onDestroy(NotifyCallListener<Object> call);

    void onNewIntent(Intent intent, NotifyCallListener<Object> call);

    void onActivityResult(int requestCode, int resultCode, Intent data, NotifyCallListener<Object> call);

    void onSaveInstanceState(Bundle outState, NotifyCallListener<Object> call);

    void onRestoreInstanceState(Bundle savedInstanceState, NotifyCallListener<Object> call);

    void onConfigurationChanged(Configuration newConfig, NotifyCallListener<Object> call);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, NotifyCallListener<Object> call);

    void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> call);

    void onLowMemory(NotifyCallListener<Object> call);

    void onTrimMemory(int level, NotifyCallListener<Object> call);

    /**
     * An implementation that does not invoke the listener here keeps the host's super
     * onBackPressed from running.
     */
    void onBackPressed(NotifyCallListener<Object> call);
}
