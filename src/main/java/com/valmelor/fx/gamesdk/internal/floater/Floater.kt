/*
 * Contract for a floating ball that is shown on an activity, hidden, updated, toggled, and told of
 * resume and pause.
 */
package com.valmelor.fx.gamesdk.internal.floater

import android.app.Activity

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

/**
 * 悬浮球
 */
@PluginApi
internal interface Floater {

    fun show(activity: Activity)
    fun hide()
    fun update()
    fun toggle()

    fun onResume()
    fun onPause()

}
