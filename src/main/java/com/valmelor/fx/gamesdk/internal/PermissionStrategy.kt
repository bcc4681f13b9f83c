/*
 * Contract for version-specific permission flows: start begins a flow, and the other methods check
 * permissions, request them and handle the results against an Activity.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity

/**
 * 权限请求策略接口，针对不同Android版本提供不同的实现。
 */
internal interface PermissionStrategy {
    fun start()
    fun checkPermissions(activity: Activity)
    fun requestPermissions(activity: Activity)
    fun handlePermissionResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    )
}
