/*
 * Reports a one-time activation event to the server, sending the device's IMEI and MAC address
 * through the shared API service. Two flags guard the request: the persisted ACTIVATED flag skips
 * it after activation was recorded, and the in-memory requesting flag skips it while a call is
 * pending. Both Retrofit callbacks clear requesting and call the listener's onComplete before they
 * examine the outcome. That lets the startup sequence move on whatever the result, unless the call
 * was cancelled.
 */
package com.valmelor.fx.gamesdk.internal.startup

import android.content.Context
import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.internal.http.ApiResult
import com.valmelor.fx.gamesdk.internal.http.HttpClients
import com.valmelor.fx.gamesdk.proguard.common.ApiConstants
import com.valmelor.fx.gamesdk.proguard.initializer.Initializer
import com.valmelor.fx.gamesdk.util.Logger
import com.valmelor.fx.gamesdk.util.Preferences
import com.valmelor.fx.gamesdk.util.getImei
import com.valmelor.fx.gamesdk.util.getMacAddress
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 发送激活事件
 */
internal class ActivationInitializer : Initializer {

    /**
     * True from enqueueing the request until its callback runs; it lives on this instance, so it
     * guards only repeated initialize calls on the same object.
     */
    private var requesting = false

    override fun initialize(context: Context, listener: Initializer.Callback) {
        if (Preferences.getBoolean(ACTIVATED_KEY) || requesting) return
        requesting = true

        HttpClients.getApiService().activate(getImei(context), getMacAddress(context))
                .enqueue(object : Callback<ApiResponse<Void>> {
                    override fun onFailure(call: Call<ApiResponse<Void>>, tr: Throwable) {
                        tr.printStackTrace()
                        if (call.isCanceled) return
                        requesting = false
                        listener.onComplete()
                        // A SocketTimeoutException yields the timeout message; any other transport
                        // failure, such as a refused connection, yields the generic network error
                        // message.
                        val msg = if (tr is SocketTimeoutException) {
                            ApiConstants.TIMEOUT_MESSAGE
                        } else {
                            ApiConstants.NETWORK_ERROR_MESSAGE
                        }
                        val result: ApiResult<*> = ApiResult.Error(msg)
                        if (result is ApiResult.Success<*> || result is ApiResult.Nil) {
                            Logger.debug("上报激活事件成功")
                            Preferences.putBoolean(ACTIVATED_KEY, true)
                        }
                    }

                    override fun onResponse(call: Call<ApiResponse<Void>>,
                            resp: Response<ApiResponse<Void>>) {
                        if (call.isCanceled) return
                        requesting = false
                        listener.onComplete()
                        // Non-2xx HTTP statuses end here with the flag left unset, so a later
                        // initialize call sends the request again.
                        if (!resp.isSuccessful) {
                            val result: ApiResult<*> = ApiResult.Error(ApiConstants.SERVER_UNSTABLE_MESSAGE)
                            if (result is ApiResult.Success<*> || result is ApiResult.Nil) {
                                Logger.debug("上报激活事件成功")
                                Preferences.putBoolean(ACTIVATED_KEY, true)
                            }
                            return
                        }
                        val apiResponse = resp.body()
                        // A 2xx response can still produce a null body, for example when nothing
                        // was returned; it is handled like a network error and the flag stays
                        // unset.
                        if (apiResponse == null) {
                            val result: ApiResult<*> = ApiResult.Error(ApiConstants.NETWORK_ERROR_MESSAGE)
                            if (result is ApiResult.Success<*> || result is ApiResult.Nil) {
                                Logger.debug("上报激活事件成功")
                                Preferences.putBoolean(ACTIVATED_KEY, true)
                            }
                            return
                        }
                        // A body code of 0 is the only path that stores ACTIVATED: a null data
                        // field becomes Nil and anything else Success, and both log and persist
                        // the flag so later startups skip the request.
                        if (apiResponse.code == 0) {
                            val data = apiResponse.data
                            val result: ApiResult<*> = if (data == null) {
                                ApiResult.Nil
                            } else {
                                ApiResult.Success(data)
                            }
                            if (result is ApiResult.Success<*> || result is ApiResult.Nil) {
                                Logger.debug("上报激活事件成功")
                                Preferences.putBoolean(ACTIVATED_KEY, true)
                            }
                        } else {
                            // Any nonzero code, for example 1, becomes an Error carrying the
                            // server's message and code, so activation is attempted again next
                            // time.
                            val result: ApiResult<*> = ApiResult.Error(apiResponse.message, apiResponse.code)
                            if (result is ApiResult.Success<*> || result is ApiResult.Nil) {
                                Logger.debug("上报激活事件成功")
                                Preferences.putBoolean(ACTIVATED_KEY, true)
                            }
                        }
                    }
                })
    }

    companion object {
        /**
         * Preferences key for the persisted flag; changing it makes installs that were already
         * activated report again.
         */
        private const val ACTIVATED_KEY = "ACTIVATED"
    }
}
