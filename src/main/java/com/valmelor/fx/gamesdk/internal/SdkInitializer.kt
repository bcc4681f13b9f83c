/*
 * Provides an init entry point whose body is empty, so calling it has no effect.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.Context

object SdkInitializer {
    private const val TAG = "KeleGameSdk"

    fun init(context: Context) {
    }

}
