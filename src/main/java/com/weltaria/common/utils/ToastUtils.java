/*
 * Shows a toast from any thread by posting to the main looper; the call returns at once and the
 * toast appears later.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstances() {
        return instance;
    }

    /** Shows the text from any thread, on the main thread. */
    public void showToastInThread(final Context ctx, final String msg, final boolean isLong) {
        if (ctx == null) {
            // A null context shows nothing and throws nothing.
            return;
        }
        // The toast is posted even when called on the main thread, so it waits until the current
        // message finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx.getApplicationContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
