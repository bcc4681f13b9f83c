/*
 * Returns a Uri for a file. From Android 7.0 it goes through the support FileProvider under
 * "<package>.KYGameFxSdk.FileProvider", which must match a provider declared in the manifest;
 * earlier releases get a plain file Uri.
 */
@file:JvmName("FileProviderKt")
@file:PluginApi

package com.valmelor.fx.gamesdk.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

import java.io.File

private fun getFileProviderAuthority(context: Context): String {
    return context.packageName + ".KYGameFxSdk.FileProvider"
}

fun getUriForFile(ctx: Context, file: File): Uri {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return FileProvider.getUriForFile(ctx, getFileProviderAuthority(ctx), file)
    }

    return Uri.fromFile(file)
}
