/*
 * Builds a toast on the application context from LBase and shows it with the short or long
 * duration, running it inline on the main thread and otherwise posting it to the main looper.
 */
package com.zalsara.lbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalsara.lbase.LBase;

/**
 * Toast 提示，任意线程可调用
 */
public class T {

    public static void ss(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void sl(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        final Context context = LBase.getApplication().getApplicationContext();
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        // Off the main thread a new main-looper handler queues the runnable, so the toast appears
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
