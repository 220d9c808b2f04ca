/*
 * Thin wrapper over android.util.Log under one fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.fentaza.dm.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "DMSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
