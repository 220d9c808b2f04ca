/*
 * Shows short toasts from any thread through a context stored once by init. Calls made before
 * init, or with a null message, show nothing.
 */
package com.fentaza.dm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    public static void init(Context c) {
        // The application context is kept so the static field does not hold on to an activity. A
        // context without one is kept as passed.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static void showShort(final String msg) {
        if (context == null || msg == null) return;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts are made on the main thread, so calls from other threads are posted to a
        // main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
