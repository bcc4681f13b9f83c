/*
 * Process-wide key-value cache backed by a synchronized HashMap, with typed reads through
 * unchecked casts and a fixed default OAID when none is stored.
 */
package com.valmelor.fx.gamesdk.internal.cache

import android.util.Log
import java.util.Collections

object AppCache {
    private const val TAG = "AppCache"

    private val map = Collections.synchronizedMap(hashMapOf<String, Any>())

    private const val KEY_OAID = "OAID"

    fun getOAID() = getOrElse(KEY_OAID, "fffffffffffffff")

    fun putOAID(oaid: String) = put(KEY_OAID, oaid)

    /**
     * The cast is unchecked, so a wrong T fails only where the value is later used, with a
     * ClassCastException.
     */
    operator fun <T : Any> get(key: String): T? = map[key] as T?

    fun <T> getOrElse(key: String, default: T): T = (map[key] as T?) ?: default

    fun put(key: String, value: Any) {
        map[key] = value
    }

    fun clear() {
        Log.d(TAG, "clearUserCache: ")
        map.clear()
    }
}
