/*
 * Enqueues a Retrofit call with a ResponseCallback. completed runs first, then block receives the
 * ApiResult, and a cancelled call triggers neither.
 */
@file:PluginApi
@file:JvmName("CallKt")

package com.valmelor.fx.gamesdk.internal.ktx

import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.internal.http.ApiResult
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi
import retrofit2.Call

fun <T> Call<ApiResponse<T>>.asyncExec(
    completed: () -> Unit = {},
    block: (ApiResult<out T>) -> Unit
) { enqueue(ResponseCallback(completed, block)) }
