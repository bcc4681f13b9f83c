/*
 * Initializer step that logs a start message and the device user agent, then calls onComplete
 * before returning. Through getUserAgent, the first run may build a WebView and fill the cached
 * user agent.
 */
package com.valmelor.fx.gamesdk.proguard.initializer

import android.content.Context
import android.util.Log
import com.valmelor.fx.gamesdk.proguard.initializer.Initializer.Callback
import com.valmelor.fx.gamesdk.util.Logger
import com.valmelor.fx.gamesdk.util.getUserAgent

internal class DeviceInfoInitializerImpl : Initializer {

    override fun initialize(context: Context, listener: Callback) {
        Log.d("DeviceInfoInitializer", "Start fetching device info.")
        Logger.debug("DeviceInfoInitializer", getUserAgent(context))
        listener.onComplete()
    }
}
