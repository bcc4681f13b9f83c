/*
 * Maps the Retrofit reply to a login request onto an ApiResult and then calls resolve, which picks
 * the LoadCallback outcome or the exit hook. Cancelled calls report nothing, while timeouts, HTTP
 * errors, empty bodies and nonzero API codes each become errors with their own messages.
 */
package com.valmelor.fx.gamesdk.internal.fx

import com.valmelor.fx.gamesdk.internal.LoadCallback
import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.internal.http.ApiResult

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UserCallback(
        private val callback: LoadCallback<FxUser>,
        private val exit: () -> Unit
) : Callback<ApiResponse<FxUser>> {

    override fun onFailure(call: Call<ApiResponse<FxUser>>, tr: Throwable) {
        tr.printStackTrace()
        if (!call.isCanceled) {
            val msg = when (tr) {
                is SocketTimeoutException -> "网络连接超时，请稍后重试"
                else -> "网络连接失败，请稍后重试"
            }
            ApiResult.Error(msg).resolve()
        }
    }

    override fun onResponse(call: Call<ApiResponse<FxUser>>, resp: Response<ApiResponse<FxUser>>) {
        if (call.isCanceled) return

        // A non-2xx status gets a server-instability message, distinct from the network message
        // used for an empty body.
        if (!resp.isSuccessful) {
            ApiResult.Error("服务器不稳定，请稍后重试").resolve()
            return
        }

        val r = resp.body()
        if (r == null) {
            ApiResult.Error("网络连接失败，请稍后重试").resolve()
            return
        }

        // A nonzero code keeps the server's message and code, so a 1304 from the server reaches
        // exit in resolve.
        if (r.code != 0) {
            ApiResult.Error(r.message, r.code).resolve()
            return
        }

        // Code 0 without data becomes Nil rather than Success.
        if (r.data == null) {
            ApiResult.Nil.resolve()
        } else ApiResult.Success(r.data!!).resolve()
    }

    // Code 1304 asks the game to exit; an empty result delivers nothing.
    private fun ApiResult<FxUser>.resolve() {
        when (this) {
            is ApiResult.Success -> callback.onSuccess(data)
            is ApiResult.Error -> if (code == 1304) exit() else callback.onFailure(code, error)
            else -> {
            }
        }
    }

}
