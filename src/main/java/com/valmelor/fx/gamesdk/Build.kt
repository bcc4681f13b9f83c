/*
 * Exposes the SDK release date, version code and version name to plugins as read-only properties
 * backed by private constants.
 */
package com.valmelor.fx.gamesdk

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

@PluginApi val sdkReleaseDate: String get() = RELEASE_DATE

@PluginApi val sdkVersionCode: Int get() = VERSION_CODE

@PluginApi val sdkVersionName: String get() = VERSION_NAME

private const val RELEASE_DATE = "2021.11.4"
private const val VERSION_CODE = 142
private const val VERSION_NAME = "1.4.2"
