/*
 * Generic server envelope that Gson maps from the JSON fields result, error and data.
 */
package com.valmelor.fx.gamesdk.internal.http

import com.google.gson.annotations.SerializedName
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

@PluginApi
data class ApiResponse<T>(
    @SerializedName("result") var code: Int,
    @SerializedName("error") var message: String,
    @SerializedName("data") var data: T,
)
