/*
 * Reads typed values from this app's own manifest meta-data. Each call queries the package manager
 * again with GET_META_DATA and falls back to a default when the application has no meta-data
 * bundle.
 */
@file:JvmName("ManifestMetaData")

package com.valmelor.fx.gamesdk.proguard.MetaDataReader

import android.content.Context
import android.content.pm.PackageManager

fun getMetaInt(ctx: Context,key:String):Int{
    val pkgMgr =  ctx.packageManager
    val appInfo = pkgMgr.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
    val metaData = appInfo.metaData
    // Bundle.getInt also returns 0 for a missing or non-int key, so 0 covers both an absent bundle
    // and an absent entry.
    return metaData?.getInt(key) ?: 0
}
fun getMetaString(ctx: Context,key:String):String{
    val pkgMgr =  ctx.packageManager
    val appInfo = pkgMgr.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
    val metaData = appInfo.metaData
    return metaData?.getString(key) ?: ""
}
fun getMetaBoolean(ctx: Context,key:String,def:Boolean = false):Boolean{
    val pkgMgr =  ctx.packageManager
    val appInfo = pkgMgr.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
    val metaData = appInfo.metaData
    return metaData?.getBoolean(key,def) ?: def
}
