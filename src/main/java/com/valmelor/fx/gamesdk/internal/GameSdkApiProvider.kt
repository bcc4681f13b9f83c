/*
 * Builds the GameSdkApi implementation. A class named in the manifest meta-data under
 * SdkConfig.apiDelegateKey is created through its public no-argument constructor. PluginSdkHost is
 * returned instead when the key is absent or empty, or when loading, constructing or casting the
 * class fails.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.Context
import com.valmelor.fx.gamesdk.internal.plugin.PluginSdkHost
import com.valmelor.fx.gamesdk.proguard.MetaDataReader.getMetaString
import com.valmelor.fx.gamesdk.util.isNotNullOrEmpty

class GameSdkApiProvider {
    companion object : GameSdkApi.Factory {
        override fun create(context: Context): GameSdkApi {
            val implClassName = getMetaString(context, SdkConfig.apiDelegateKey)
            if (implClassName.isNotNullOrEmpty()) {
                try {
                    val implClass = Class.forName(implClassName).getConstructor()
                    return implClass.newInstance() as GameSdkApi
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return PluginSdkHost()
        }
    }
}
