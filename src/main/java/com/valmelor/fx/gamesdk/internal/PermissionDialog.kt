/*
 * Shows a modal alert explaining the request for storage and device-information permissions, and
 * hands the user's choice to one of two callbacks.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.app.AlertDialog

/**
 * Explains why the game needs its permissions; the user rejects, or goes on with the button
 * that reads btnText.
 */
internal class PermissionDialog(
    private val activity: Activity,
    private val btnText: String,
    private val onReject: () -> Unit,
    private val onAllow: () -> Unit
) {
    fun show() {
        // setCancelable(false) blocks the back key and outside taps, so the dialog closes only
        // through a button and exactly one of onReject and onAllow runs.
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage("为保存游戏资源和保障账号安全，游戏需要存储和设备信息权限。")
            .setCancelable(false)
            .setNegativeButton("拒绝") { _, _ -> onReject() }
            .setPositiveButton(btnText) { _, _ -> onAllow() }
            .show()
    }
}
