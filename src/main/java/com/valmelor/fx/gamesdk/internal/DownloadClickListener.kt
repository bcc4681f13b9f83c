/*
 * Handles the update dialog's confirm button by building an explicit Intent that carries the
 * download URL as its data and the version code as the VERSION_CODE extra, then starting the
 * service named by ApiConstants.UPGRADE_SERVICE_CLASS in the activity's package.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.valmelor.fx.gamesdk.proguard.common.ApiConstants
import com.valmelor.fx.gamesdk.proguard.common.VersionInfo

internal class DownloadClickListener(
    private val activity: Activity, private val versionInfo: VersionInfo
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        Intent().apply {
            data = Uri.parse(versionInfo.downloadUrl)
            putExtra("VERSION_CODE", versionInfo.versionCode)
        }.let {
            // setClassName makes the Intent explicit, so only that one service class can receive
            // the URL.
            it.setClassName(activity, ApiConstants.UPGRADE_SERVICE_CLASS)
            // A failing startService is only printed, so the exception does not leave the click
            // handler.
            try {
                activity.startService(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
