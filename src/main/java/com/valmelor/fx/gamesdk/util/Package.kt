/*
 * Reads facts about the running app from the package manager: a lowercase hash of its first
 * signing certificate, its version code, label, package name and target SDK. Each function queries
 * the manager for the context's own package. Only the signature function catches failures.
 */
@file:PluginApi

package com.valmelor.fx.gamesdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi
import java.util.Locale

fun getApplicationSignature(ctx: Context): String {
    return try {
        val packageInfo = ctx.packageManager.getPackageInfo(
            ctx.packageName,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
        )
        // From Android P the first signer comes from signingInfo's content signers, which is why
        // GET_SIGNING_CERTIFICATES is requested above; older releases use the signatures array.
        // Any exception, including an empty signer array, gives an empty string.
        val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageInfo.signingInfo.apkContentsSigners[0]
        else
            packageInfo.signatures[0]
        EncryptUtils.encryptMD5ToString(signature.toByteArray())
            .toLowerCase(Locale.getDefault())
    } catch (ignored: Exception) {
        ""
    }
}

fun getAppVersionCode(ctx: Context): Long {
    val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        info.longVersionCode
    } else {
        info.versionCode.toLong()
    }
}

fun getAppName(ctx: Context): String {
    val pm = ctx.packageManager
    return pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            .applicationInfo.loadLabel(pm).toString()
}

fun getApplicationId(ctx: Context): String {
    return ctx.packageManager.getApplicationInfo(ctx.packageName, 0).packageName
}

fun getTargetSdkVersion(ctx: Context): Int {
    return ctx.packageManager.getApplicationInfo(ctx.packageName, 0).targetSdkVersion
}
