/*
 * Reads SDK settings from the app's manifest meta-data through MetaDataReader, using the key
 * constants here to name the entries. The getters for the VALMELOR id and key cache the first
 * value they read. The game id, the app key and the debug flag are read again on every call.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.Context
import com.valmelor.fx.gamesdk.proguard.MetaDataReader.getMetaBoolean
import com.valmelor.fx.gamesdk.proguard.MetaDataReader.getMetaInt
import com.valmelor.fx.gamesdk.proguard.MetaDataReader.getMetaString

object SdkConfig {
    private const val DEBUG = false

    // region 获得请在清单文件中配置的meta值
    const val channelIdKey = "FX_CHANNEL_ID"

    const val debugEnabledKey = "INTERNAL_DEBUG_ENABLED"

    const val apiDelegateKey = "XK_GAME_SDK_API_DELEGATE_IMPL"

    private const val valmelorIdKey = "VALMELOR_ID"
    private const val valmelorKeyKey = "VALMELOR_KEY"
    private const val kyGameIdKey = "KY_GAME_ID"

    private const val kyAppKeyKey = "KY_APP_KEY"

    /**
     * The cache counts as empty while it holds 0, so a zero result is never cached and is read
     * again on every call.
     */
    @JvmStatic
    fun getValmelorId(context: Context): Int =
        if (cachedValmelorId > 0) cachedValmelorId else {
            getMetaInt(context, valmelorIdKey).also { cachedValmelorId = it }
        }

    /**
     * Reads through ContextProvider, so this throws IllegalStateException until a Context has been
     * set there.
     */
    @JvmStatic
    val isInternalDebugEnabled: Boolean
        get() = getMetaBoolean(ContextProvider.get(), debugEnabledKey, false)

    /**
     * Same rule as the id: an empty result is not cached and is read again next time.
     */
    @JvmStatic
    fun getValmelorKey(context: Context): String =
        if (cachedValmelorKey.isNotEmpty()) cachedValmelorKey else {
            getMetaString(context, valmelorKeyKey).also { cachedValmelorKey = it }
        }

    @JvmStatic
    fun getKyGameId(context: Context): Int =
        getMetaInt(context, kyGameIdKey)

    @JvmStatic
    fun getKyAppKey(context: Context): String =
        getMetaString(context, kyAppKeyKey)
    // endregion

    // region 缓存
    private var cachedValmelorId: Int = 0
    private var cachedValmelorKey: String = ""
    // endregion
}
