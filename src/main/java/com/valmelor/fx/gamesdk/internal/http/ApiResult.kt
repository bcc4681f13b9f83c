/*
 * Sealed outcome of an API call: a payload, an error message whose code defaults to -1, or Nil.
 */
package com.valmelor.fx.gamesdk.internal.http

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

@PluginApi
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val error: String, val code: Int = -1) : ApiResult<Nothing>()
    object Nil : ApiResult<Nothing>()
}
