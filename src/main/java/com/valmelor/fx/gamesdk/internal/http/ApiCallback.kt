/*
 * Turns a Retrofit callback for ApiResponse into two outcomes. onSuccess gets the data only when
 * the HTTP call succeeded, a body was parsed and its code is 0. Transport errors, non-2xx
 * responses and empty bodies reach onFailed as -1 with a fixed message, and any other code is
 * passed on with the server's message.
 */
package com.valmelor.fx.gamesdk.internal.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ApiCallback<T> : Callback<ApiResponse<T>> {
    override fun onFailure(call: Call<ApiResponse<T>>, e: Throwable) {
        e.printStackTrace()
        onFailed(-1, "网络连接失败，请稍后重试")
    }

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        if (!response.isSuccessful) {
            onFailed(-1, "网络连接失败，请稍后重试")
            return
        }
        val body = response.body()
        if (null == body) {
            onFailed(-1, "网络连接失败，请稍后重试")
            return
        }
        if (body.code == 0) onSuccess(body.data)
        else onFailed(body.code, body.message)
    }

    abstract fun onSuccess(data: T)
    abstract fun onFailed(code: Int, message: String)
}
