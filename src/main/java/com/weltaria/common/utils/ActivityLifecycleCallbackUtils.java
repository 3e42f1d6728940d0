/*
 * Keeps a weak reference to the activity most recently created or resumed. The platform's
 * lifecycle callbacks update it once getInstance has registered the one shared instance with the
 * application. Because the reference is weak, a finished activity can be collected even while it
 * is still recorded.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities to know the top one. It starts following on the first getInstance
 * with the app.
 */
public class ActivityLifecycleCallbackUtils implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static ActivityLifecycleCallbackUtils instance;

    private Application app;
    /**
     * Starts empty, so getTopAct gives null until an activity is created or resumed after
     * registration.
     */
    private WeakReference<Activity> topAct = new WeakReference<>(null);

    public static synchronized ActivityLifecycleCallbackUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new ActivityLifecycleCallbackUtils();
        }
        // Registers only when the application differs from the recorded one, so repeated calls
        // with the same app do not register twice; a null context just returns the instance.
        if (ctx != null && ctx.getApplicationContext() != instance.app) {
            // The application context must be an Application, or this cast throws
            // ClassCastException.
            instance.app = (Application) ctx.getApplicationContext();
            instance.app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getTopAct() {
        return topAct.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity counts as top even before it resumes.
        topAct = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topAct = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one. Nothing takes its place
        // until another activity is created or resumed.
        if (topAct.get() == activity) {
            topAct = new WeakReference<>(null);
        }
    }
}
