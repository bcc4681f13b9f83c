/*
 * Fetches the device OAID through OaidManager, stores it in AppCache when one is obtained, then
 * reports completion to the startup sequence.
 */
package com.valmelor.fx.gamesdk.internal.startup

import android.content.Context
import com.valmelor.fx.gamesdk.internal.cache.AppCache
import com.valmelor.fx.gamesdk.proguard.initializer.Initializer
import com.valmelor.fx.gamesdk.util.Logger
import com.valmelor.fx.gamesdk.util.OaidManager

internal class OaidInitializer : Initializer {

    override fun initialize(context: Context, listener: Initializer.Callback) {
        OaidManager.fetchOaid(context, OaidResultListener(listener))
    }

    private class OaidResultListener(private val listener: Initializer.Callback) :
            OaidManager.OaidCallback {

        override fun onOaidObtained(oaid: String?) {
            Logger.debug("获取OAID结束，OAID = $oaid")
            // Null or empty results are not cached, but onComplete is still called so the next
            // initializer runs.
            if (!oaid.isNullOrEmpty()) {
                AppCache.putOAID(oaid)
            }
            listener.onComplete()
        }
    }
}
