/*
 * Wraps one private SharedPreferences file in static getters and setters with fixed defaults:
 * false, 0, an empty string, or null from getStringOrNull. The file is opened lazily through
 * SharedPrefsProvider on first access, so ContextProvider must already hold a context by then.
 * Writes use apply, so they are queued rather than written synchronously.
 */
package com.valmelor.fx.gamesdk.util

import android.content.SharedPreferences
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

@PluginApi
object Preferences {
    private const val NAME = "KY_SDK_PREFERENCES"

    private val prefs: SharedPreferences by lazy(SharedPrefsProvider)

    @JvmStatic
    fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    @JvmStatic
    fun getInt(key: String): Int {
        return prefs.getInt(key, 0)
    }

    @JvmStatic
    fun getLong(key: String): Long {
        return prefs.getLong(key, 0)
    }

    @JvmStatic
    fun getString(key: String): String {
        // Because the default is non-null, a missing key gives an empty string instead of failing
        // the assertion.
        return prefs.getString(key, "")!!
    }

    @JvmStatic
    fun getStringOrNull(key: String): String? {
        return prefs.getString(key, null)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
