/*
 * Fetches version info over HTTP, caches it, and shows an update dialog when the server's
 * versionCode is higher than the installed app's. Fetching and binding an Activity can happen in
 * either order. If an activity is attached when the data arrives, UpdateCallback runs
 * checkVersion; if the data is already cached, attachActivity runs it. A check without cached data
 * or an attached activity shows nothing.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.util.Log
import com.valmelor.fx.gamesdk.proguard.common.VersionInfo
import com.valmelor.fx.gamesdk.util.getAppVersionCode
import com.valmelor.fx.gamesdk.internal.http.HttpClients

/**
 * 版本更新器
 * 1. 请求到更新信息后会缓存起来;
 * 2. 绑定 Activity 后,会启动更新检查;
 */
class UpdateChecker(private val context: Context) {

    // 版本信息
    internal var versionInfo: VersionInfo? = null
    // 关联的 Activity
    internal var activity: Activity? = null

    // 绑定到 Activity 后会尝试进行更新检查
    fun attachActivity(activity: Activity) {
        this.activity = activity
        if (versionInfo != null) {
            checkVersion()
        }
    }

    // 检查更新,并缓存更新信息
    fun fetchVersionInfo(error: (Int) -> Unit, success: (List<VersionInfo.Plugin>) -> Unit) {
        HttpClients.getApiService().checkVersion().enqueue(UpdateCallback(
            success, this, error))
    }

    // 检查本地版本与服务端版本
    internal fun checkVersion() {
        val vi = this.versionInfo ?: return
        val versionCode = getAppVersionCode(context)
        // The comparison is strictly greater: server 12 against installed 11 shows the dialog,
        // while equal codes show nothing.
        if (vi.versionCode > versionCode) {
            activity?.let { showUpdateDialog(it) }
        }
    }

    // 显示更新提示对话框
    private fun showUpdateDialog(activity: Activity) {
        val vi = this.versionInfo ?: return
        // Without a download URL the confirm button would have nothing to start, so no dialog is
        // shown.
        if (vi.downloadUrl.isNullOrEmpty()) {
            Log.e("TAG", "New version download url is null.")
            return
        }
        // forced == 1 is the only value that makes the update mandatory; the dialog then cannot be
        // dismissed with back or an outside touch, and its negative button exits the game.
        val forced = vi.forced == 1
        val negativeText = if (forced) "退出游戏" else "取消"
        val theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.R.style.Theme_Material_Light_Dialog_Alert
        } else {
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
        }
        AlertDialog.Builder(activity, theme)
            .setTitle("版本更新")
            .setMessage(vi.updateContent)
            .setPositiveButton("立即更新", DownloadClickListener(activity, vi))
            .setNegativeButton(negativeText, ForceExitClickListener(forced))
            .setCancelable(!forced)
            .show()
    }
}
