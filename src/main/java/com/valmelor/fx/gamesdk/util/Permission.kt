/*
 * Checks whether runtime permissions are held and whether any denied one can no longer be asked
 * for. A private check picks the checker by the app's target SDK, and the public helpers build on
 * it.
 */
package com.valmelor.fx.gamesdk.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

private fun checkPermission(ctx: Context, perm: String): Boolean {
    // Apps targeting M or later use the plain runtime check; lower targets go through
    // PermissionChecker.
    return if (getTargetSdkVersion(ctx) >= Build.VERSION_CODES.M) {
        ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED
    } else {
        PermissionChecker.checkSelfPermission(ctx, perm) == PermissionChecker.PERMISSION_GRANTED
    }
}

@PluginApi
fun hasPermissions(ctx: Context, vararg perms: String): Boolean {
    // Before Android M permissions are granted at install, so every request counts as held. An
    // empty perms list also returns true.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
        return true
    }
    for (perm in perms) {
        if (!checkPermission(ctx, perm)) {
            return false
        }
    }
    return true
}

fun neverAskAgain(activity: Activity, vararg perms: String): Boolean {
    // Only permissions not yet granted are tested, so with none denied the result is false.
    val unchecked = perms.filter { !checkPermission(activity, it) }
    return unchecked.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
}

@PluginApi
fun hasRWExternalStoragePermission(ctx: Context): Boolean {
    return hasPermissions(ctx,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
