/*
 * Runs blocks either on a shared background pool or on the Android main thread, with both
 * executors created on first use.
 */
package com.valmelor.fx.gamesdk.internal

import android.os.Handler
import android.os.Looper
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

@PluginApi
object AsyncExecutor {
    @JvmStatic
    fun runOnIoThread(block: () -> Unit) {
        ioExecutor.execute { block() }
    }

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        uiExecutor.execute { block() }
    }

    private val ioExecutor: Executor by lazy {
        // One thread per available processor; further tasks wait in the queue until a thread is
        // free.
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }

    private val uiExecutor: Executor by lazy { MainThreadExecutor() }

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Posting through the main looper's handler runs the command later on the main thread,
            // even when called from it.
            handler.post(command)
        }
    }
}
