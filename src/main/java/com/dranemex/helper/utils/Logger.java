/*
 * Thin wrappers over android.util.Log for the debug, error, info and warning levels. Each level
 * has one form that takes a tag and one that uses the fixed tag "KSDK_Platform", and all output is
 * gated by the static isPrint flag.
 */
package com.dranemex.helper.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "KSDK_Platform";
    /**
     * Assigned only here, so every logging call prints.
     */
    private static boolean isPrint = true;

    public static void setLogMode(boolean isDebugMode) {
    }

    public static final void d(String tag, String txt) {
        if (isPrint) {
            Log.d(tag, txt);
        }
    }

    public static final void d(String txt) {
        Logger.d(TAG, txt);
    }

    public static final void e(String tag, String txt) {
        if (isPrint) {
            Log.e(tag, txt);
        }
    }

    public static final void e(String txt) {
        Logger.e(TAG, txt);
    }

    public static final void i(String tag, String txt) {
        if (isPrint) {
            Log.i(tag, txt);
        }
    }

    public static final void i(String txt) {
        Logger.i(TAG, txt);
    }

    public static final void w(String tag, String txt) {
        if (isPrint) {
            Log.w(tag, txt);
        }
    }

    public static final void w(String txt) {
        Logger.w(TAG, txt);
    }


}
