/*
 * Contract for an init step: initialize works with the given Context and reports completion
 * through Callback.onComplete.
 */
package com.valmelor.fx.gamesdk.proguard.initializer

import android.content.Context

internal interface Initializer {

    interface Callback {
        fun onComplete()
    }

    fun initialize(context: Context, listener: Callback)
}
