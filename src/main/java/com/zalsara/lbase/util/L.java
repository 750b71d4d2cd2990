/*
 * Static wrappers over android.util.Log that turn a null message into the text "null" with
 * String.valueOf. The one-argument i and e use the fixed tag; the other methods take their own.
 */
package com.zalsara.lbase.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "LBase";

    /**
     * 日志输出回调，level: 0 debug, 1 info, 2 error
     */
    public interface OnLogPrintCallback {
        void start();

        void upload(String date);

        void stop();

        void callback(int level, String tag, String log, Throwable t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
