/*
 * Runs the SDK's startup initializers in a fixed order: OAID retrieval first, then the activation
 * report when reportActive is true. Each initializer class is created by reflection and handed a
 * callback. The shared index advances, and the next initializer starts, only when the current one
 * calls onComplete, so one that never completes stops the rest.
 */
package com.valmelor.fx.gamesdk.internal.startup

import android.content.Context
import android.os.SystemClock
import com.valmelor.fx.gamesdk.proguard.initializer.Initializer
import com.valmelor.fx.gamesdk.util.Logger

internal class AppInitializer(private val context: Context) {

    /**
     * Position of the initializer currently running; it changes only inside completion callbacks.
     */
    private var index = 0

    fun start(reportActive: Boolean = true) {
        val list = mutableListOf<Class<out Initializer>>(
                OaidInitializer::class.java
        )
        if (reportActive) {
            list.add(ActivationInitializer::class.java)
        }
        val startTime = SystemClock.elapsedRealtime()
        startSequence(list)
        val endTime = SystemClock.elapsedRealtime()
        // The logged time covers only work done before startSequence returns, not callbacks that
        // complete later.
        Logger.debug("Do AppInitializer elapsed ${endTime - startTime} ms")
    }

    // Runs the initializers one after another; the next one starts when the current one reports completion.
    private fun startSequence(list: List<Class<out Initializer>>) {
        // With two entries, index 0 starts OAID; its completion sets index 1 and starts
        // activation, whose completion sets index 2 and ends the chain.
        initializeComponent(list[index]) {
            index++
            if (index < list.size) {
                startSequence(list)
            }
        }
    }

    private fun initializeComponent(component: Class<out Initializer>,
            finished: () -> Unit) {
        if (Initializer::class.java.isAssignableFrom(component)) {
            // Each listed class needs a no-argument constructor; without one, reflection throws
            // here.
            component.getDeclaredConstructor().newInstance()
                    .initialize(this.context, CompletionListener(finished))
        }
    }

    private class CompletionListener(private val finished: () -> Unit) : Initializer.Callback {

        override fun onComplete() {
            finished()
        }
    }
}
