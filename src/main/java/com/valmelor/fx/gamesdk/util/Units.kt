/*
 * Converts dp and sp values to whole pixels using system display metrics read once at load. It
 * adds 0.5 before truncating, so 10.dp at density 2.75 gives 28.
 */
@file:PluginApi

package com.valmelor.fx.gamesdk.util

import android.content.res.Resources
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

private val density = Resources.getSystem().displayMetrics.density
private val scaledDensity = Resources.getSystem().displayMetrics.scaledDensity

val Int.dp: Int
    get() = (this * density + 0.5f).toInt()

val Float.dp: Int
    get() = (this * density + 0.5f).toInt()

val Int.sp: Int
    get() = (this * scaledDensity + 0.5f).toInt()

val Float.sp: Int
    get() = (this * scaledDensity + 0.5f).toInt()
