/*
 * Measures foreground play time and reports it through the heartbeat API on a private
 * HandlerThread. Construction registers the tracker for lifecycle events, and start() creates the
 * thread and posts run() one interval ahead. run() sends the seconds elapsed since startTimeMillis
 * and re-posts itself while the app is in the foreground. Going to the background sends a report
 * at once and ends the loop, and returning resets the clock and re-schedules. finish() unregisters
 * and ends the thread, and start() afterwards builds a new one.
 */
package com.valmelor.fx.gamesdk.internal.fx

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.valmelor.fx.gamesdk.internal.AppLifecycleObserver
import com.valmelor.fx.gamesdk.internal.http.HttpClients

class PlayDurationTracker :
    Runnable,
    AppLifecycleObserver.OnAppLifecycleChangeListener {

    companion object {
        private const val TAG = "PlayDurationStats"
        private const val REPORT_INTERVAL_MS = 1 * 60 * 1000L // 游戏时长上报间隔：1分钟
    }

    /**
     * Set at construction and not reset by start(), so time before start() counts; it is reset on
     * foreground and after each successful report, so a report covers only time since the last
     * one.
     */
    private var startTimeMillis = System.currentTimeMillis()
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Written by lifecycle callbacks and read by run() on the handler thread.
     */
    @Volatile
    private var inForeground = true

    /**
     * Integer division truncates, so 65,400 ms since the clock was reset gives 65 seconds.
     */
    private val elapsedSeconds get() = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()

    // Clearing first keeps a report that is still pending from starting a second loop.
    private fun scheduleReport() = handler?.run {
        removeCallbacks(this@PlayDurationTracker)
        postDelayed(this@PlayDurationTracker, REPORT_INTERVAL_MS)
    }

    init {
        AppLifecycleObserver.registerListener(this)
    }

    fun finish() {
        Log.d(TAG, "finish: 结束游戏时长统计")
        AppLifecycleObserver.unregisterListener(this)
        handler?.removeCallbacks(this)
        // On API 18 and later, quitSafely lets messages that are already due run before the looper
        // stops, while quit drops them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread?.quitSafely()
        } else {
            handlerThread?.quit()
        }
        handlerThread = null
        handler = null
    }

    fun start() {
        Log.d(TAG, "start: 开始游戏时长统计")
        if (handlerThread == null) {
            handlerThread = HandlerThread(TAG).also {
                it.start()
                handler = Handler(it.looper)
            }
        }
        handler?.apply {
            removeCallbacks(this@PlayDurationTracker)
            postDelayed(this@PlayDurationTracker, REPORT_INTERVAL_MS)
        }
    }

    fun stop() {
        Log.d(TAG, "stop: 停止游戏时长统计")
        handler?.removeCallbacks(this)
    }

    override fun onBackground() {
        Log.d(TAG, "onBackground: 应用退回后台，暂停游戏时长统计")
        // Sends the time played so far right away, and no further report until foreground.
        inForeground = false
        handler?.apply {
            removeCallbacks(this@PlayDurationTracker)
            post(this@PlayDurationTracker)
        }
    }

    override fun onForeground() {
        Log.d(TAG, "onForeground: 应用回到前台，开始游戏时长统计")
        inForeground = true
        startTimeMillis = System.currentTimeMillis()
        scheduleReport()
    }

    override fun run() {
        val seconds = elapsedSeconds
        Log.d(TAG, "run: 上报游戏时长，本次时长：${seconds}s")
        if (seconds < 5) return
        try {
            // The first parameter is left at its default value
            val res = HttpClients.getApiService().heartbeat(duration = seconds).execute()
            if (res.isSuccessful && res.body() != null) {
                // On failure or an exception the clock is kept, so the unsent seconds are included
                // in the next report.
                startTimeMillis = System.currentTimeMillis()
            }
        } catch (ignore: Exception) {
        }
        // After onBackground this immediate run is the last one until onForeground re-schedules.
        if (inForeground) scheduleReport()
    }
}
