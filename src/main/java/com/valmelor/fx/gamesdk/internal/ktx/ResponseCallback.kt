/*
 * Turns a Retrofit result carrying an ApiResponse envelope into an ApiResult for the caller. A
 * cancelled call returns without calling completed or block. Otherwise completed always runs
 * before block.
 */
package com.valmelor.fx.gamesdk.internal.ktx

import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.internal.http.ApiResult
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ResponseCallback<T>(
    private val completed: () -> Unit,
    private val block: (ApiResult<out T>) -> Unit
) : Callback<ApiResponse<T>> {

    override fun onFailure(call: Call<ApiResponse<T>>, tr: Throwable) {
        tr.printStackTrace()
        if (call.isCanceled) return

        completed()
        // A socket timeout gets its own retry message. Every other failure gets a general network
        // message.
        val message = if (tr is SocketTimeoutException) {
            "网络连接超时，请稍后重试"
        } else {
            "网络连接失败，请稍后重试"
        }

        block(ApiResult.Error(message))
    }

    override fun onResponse(call: Call<ApiResponse<T>>, resp: Response<ApiResponse<T>>) {
        if (call.isCanceled) return

        completed()
        // Non-2xx HTTP status codes never reach the envelope.
        if (!resp.isSuccessful) return block(ApiResult.Error("服务器不稳定，请稍后重试"))

        val response = resp.body() ?: return block(ApiResult.Error("网络连接失败，请稍后重试"))
        // A non-zero envelope code passes the server's own message and code through.
        if (response.code != 0) return block(ApiResult.Error(response.message, response.code))
        // A code of 0 with null data becomes Nil, not Success.
        if (response.data == null) return block(ApiResult.Nil)

        block(ApiResult.Success(response.data))
    }
}
