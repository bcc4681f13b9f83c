/*
 * Tells whether code runs in the app's main process or on the main looper's thread.
 * assertMainThread throws IllegalStateException when called from any other thread.
 */
package com.valmelor.fx.gamesdk.util

import android.app.ActivityManager
import android.content.Context
import android.os.Looper

object ThreadUtils {
    fun isMainProcess(ctx: Context): Boolean {
        val pid = android.os.Process.myPid()
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The main process is the one named after the package. If the current pid is not listed,
        // the result is false.
        for (info in am.runningAppProcesses) {
            if (info.pid == pid) {
                return info.processName == ctx.packageName
            }
        }
        return false
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    @JvmStatic
    fun assertMainThread(methodName: String) {
        check(isMainThread()) { "方法: $methodName 不能在子线程中调用！" }
    }
}
