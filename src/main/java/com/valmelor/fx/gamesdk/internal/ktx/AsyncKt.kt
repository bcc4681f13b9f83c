/*
 * These helpers hand a block to AsyncExecutor. async runs it on an IO thread and ui runs it on the
 * UI thread.
 */
@file:PluginApi
@file:JvmName("AsyncKt")

package com.valmelor.fx.gamesdk.internal.ktx

import com.valmelor.fx.gamesdk.internal.AsyncExecutor
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

fun async(block: () -> Unit) {
    AsyncExecutor.runOnIoThread { block.invoke() }
}

fun ui(block: () -> Unit) {
    AsyncExecutor.runOnUiThread { block.invoke() }
}
