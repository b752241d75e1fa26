/*
 * Thin wrappers over android.util.Log that log any object's String.valueOf form ("null" for null)
 * under one fixed tag at four levels.
 */
package com.melmemex.arts.common.utils.log;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
