/*
 * True for a non-null sequence with at least one character.
 */
package com.valmelor.fx.gamesdk.util

import android.text.TextUtils
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

@PluginApi
fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return !TextUtils.isEmpty(this)
}
