/*
 * Handles the reply to a standard role-info report: the Retrofit outcome becomes an ApiResult, and
 * only a Success result is logged, matching the FX callback except for the log text.
 */
package com.valmelor.fx.gamesdk.internal

import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.internal.http.ApiResult
import com.valmelor.fx.gamesdk.util.Logger
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReportCallback :
    Callback<ApiResponse<Void>> {
            /**
             * Failures always print their stack trace; if the call was not cancelled, a timeout
             * and any other error get different messages.
             */
            override fun onFailure(call: Call<ApiResponse<Void>>, t: Throwable) {
                t.printStackTrace()
                if (!call.isCanceled) {
                    val result: ApiResult<*> = ApiResult.Error(
                        if (t is SocketTimeoutException)
                            "网络连接超时，请稍后重试"
                        else "网络连接失败，请稍后重试"
                    )
                    if (result is ApiResult.Success<*>) {
                        Logger.debug("ValmeLorGameSdk", "Report role info success.")
                    }
                }
            }

            override fun onResponse(
                call: Call<ApiResponse<Void>>,
                response: Response<ApiResponse<Void>>
            ) {
                // Returning early on cancel means a cancelled request neither builds a result nor
                // logs.
                if (call.isCanceled) return
                // A non-2xx status, e.g. 500, gives the server message without looking at the
                // body; a null body gives the network message; a nonzero code keeps the server's
                // own message and code.
                val result: ApiResult<*> = if (!response.isSuccessful) {
                    ApiResult.Error("服务器不稳定，请稍后重试")
                } else {
                    val body = response.body()
                    if (body == null) {
                        ApiResult.Error("网络连接失败，请稍后重试")
                    } else if (body.code != 0) {
                        ApiResult.Error(body.message, body.code)
                    } else {
                        // Code 0 with null data yields Nil, which is not logged.
                        body.data.let {
                            if (it == null)
                                ApiResult.Nil
                            else ApiResult.Success(it)
                        }
                    }
                }
                if (result is ApiResult.Success<*>) {
                    Logger.debug("ValmeLorGameSdk", "Report role info success.")
                }
            }
        }
