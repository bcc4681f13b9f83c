/*
 * These run a block based on the device API level. doBeforeSdk is inclusive: on API 29,
 * doBeforeSdk(29) runs. doIfSdk needs an exact match.
 */
@file:PluginApi
@file:JvmName("HelpersKt")

package com.valmelor.fx.gamesdk.internal.ktx

import android.os.Build
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

fun doBeforeSdk(version: Int, f: () -> Unit) {
    if (Build.VERSION.SDK_INT <= version) f()
}

fun doFromSdk(version: Int, f: () -> Unit) {
    if (Build.VERSION.SDK_INT >= version) f()
}

fun doIfSdk(version: Int, f: () -> Unit) {
    if (Build.VERSION.SDK_INT == version) f()
}
