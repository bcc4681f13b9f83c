/*
 * Turns the Retrofit reply to an order request into one LoadCallback call. Transport errors, HTTP
 * errors and empty bodies all become failure -1, and the API code then picks success or failure.
 */
package com.valmelor.fx.gamesdk.internal.fx

import com.valmelor.fx.gamesdk.internal.LoadCallback
import com.valmelor.fx.gamesdk.internal.http.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OrderCallback(
        private val callback: LoadCallback<FxOrder>
) : Callback<ApiResponse<FxOrder>> {

    override fun onFailure(call: Call<ApiResponse<FxOrder>>, tr: Throwable) {
        callback.onFailure(-1, "网络连接失败")
    }

    override fun onResponse(call: Call<ApiResponse<FxOrder>>, resp: Response<ApiResponse<FxOrder>>) {
        if (!resp.isSuccessful) {
            callback.onFailure(-1, "网络连接失败")
            return
        }

        val r = resp.body()
        if (r == null) {
            callback.onFailure(-1, "网络连接失败")
            return
        }

        when (r.code) {
            0 -> {
                callback.onSuccess(r.data!!)
            }
            // Code 1 still succeeds, but it sets switchedPayChannel on the order before delivering
            // it.
            1 -> {
                val order = r.data!!
                order.switchedPayChannel = true
                callback.onSuccess(order)
            }
            else -> {
                callback.onFailure(r.code, r.message)
            }
        }
    }

}
