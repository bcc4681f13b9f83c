/*
 * Routes SDK log calls to android.util.Log under one process-wide switch that starts on. Turning
 * it off silences every tag and both levels, errors included.
 */
package com.valmelor.fx.gamesdk.util

import android.util.Log

/**
 * The SDK's log over Log; the one-argument form logs under TAG. setSLogEnabled switches it.
 */
object Logger {
    private const val TAG = "KYGameFxSdk"

    private var sLogEnabled = true

    @JvmStatic
    fun setSLogEnabled(enabled: Boolean) {
        sLogEnabled = enabled
    }

    /**
     * Uses the fixed SDK tag, so callers of the short form need not pass one.
     */
    @JvmStatic
    fun debug(msg: String) = debug(TAG, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (sLogEnabled) Log.d(tag, msg)
    }

    @JvmStatic
    fun err(tag: String, msg: String) {
        if (sLogEnabled) Log.e(tag, msg)
    }

    @JvmStatic
    fun err(tag: String, msg: String, tr: Throwable) {
        if (sLogEnabled) Log.e(tag, msg, tr)
    }
}
