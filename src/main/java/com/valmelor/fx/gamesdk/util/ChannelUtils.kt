/*
 * Reads the channel id integer from manifest meta-data through MetaDataReader and returns it as
 * text, so a value of 9 comes back as "9".
 */
package com.valmelor.fx.gamesdk.util

import android.content.Context
import com.valmelor.fx.gamesdk.internal.SdkConfig
import com.valmelor.fx.gamesdk.proguard.MetaDataReader.getMetaInt

object ChannelUtils {

    /**
     * The channel id that the manifest gives under FX_CHANNEL_ID, as text.
     */
    @JvmStatic
    fun getChannel(context: Context): String = getMetaInt(context, SdkConfig.channelIdKey).toString()
}
