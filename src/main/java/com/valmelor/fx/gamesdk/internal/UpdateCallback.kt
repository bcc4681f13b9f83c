/*
 * Turns the outcome of the version-check HTTP call into an ApiResult and acts on it. A transport
 * failure, a non-2xx response, a missing body or a non-zero business code each becomes an Error
 * whose code goes to the error callback. A body with data becomes Success, which hands the plugin
 * list to the success callback, caches the VersionInfo on the UpdateChecker and runs checkVersion
 * if an activity is already attached. The UpdateChecker is shared state: this class writes its
 * versionInfo, and attachActivity and checkVersion read it.
 */
package com.valmelor.fx.gamesdk.internal

import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.internal.http.ApiResult
import com.valmelor.fx.gamesdk.proguard.common.VersionInfo
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateCallback(
    private val success: (List<VersionInfo.Plugin>) -> Unit,
    private val checker: UpdateChecker,
    private val error: (Int) -> Unit
) : Callback<ApiResponse<VersionInfo>> {

    override fun onFailure(call: Call<ApiResponse<VersionInfo>>, tr: Throwable) {
        tr.printStackTrace()
        // A canceled call is treated as intentional, so neither callback fires.
        if (!call.isCanceled)
            // Timeouts and other failures get different messages, but only result.code reaches the
            // error callback and the message text is not passed on.
            when (
                val result: ApiResult<VersionInfo> = ApiResult.Error(
                    if (tr is SocketTimeoutException)
                        "网络连接超时，请稍后重试"
                    else
                        "网络连接失败，请稍后重试"
                )
            ) {
                is ApiResult.Success -> {
                    success.invoke(result.data.plugins)
                    checker.versionInfo = result.data
                    if (checker.activity != null)
                        checker.checkVersion()
                }
                is ApiResult.Error -> error.invoke(result.code)
            }
    }

    override fun onResponse(
        call: Call<ApiResponse<VersionInfo>>, resp: Response<ApiResponse<VersionInfo>>
    ) {
        // A call canceled after its response arrived is ignored the same way.
        if (call.isCanceled)
            return
        // A non-2xx HTTP status is reported before the body is looked at.
        if (!resp.isSuccessful) {
            when (
                val result: ApiResult<VersionInfo> = ApiResult.Error("服务器不稳定，请稍后重试")
            ) {
                is ApiResult.Success -> {
                    success.invoke(result.data.plugins)
                    checker.versionInfo = result.data
                    if (checker.activity != null)
                        checker.checkVersion()
                }
                is ApiResult.Error -> error.invoke(result.code)
            }
            return
        }
        val body = resp.body()
        // A 2xx response with no converted body is reported as a connection failure.
        if (body == null) {
            when (
                val result: ApiResult<VersionInfo> = ApiResult.Error("网络连接失败，请稍后重试")
            ) {
                is ApiResult.Success -> {
                    success.invoke(result.data.plugins)
                    checker.versionInfo = result.data
                    if (checker.activity != null)
                        checker.checkVersion()
                }
                is ApiResult.Error -> error.invoke(result.code)
            }
            return
        }
        // Code 0 is the only success value; any other value is passed on as the server's own code,
        // for example 1003 reaches error as 1003.
        if (body.code != 0) {
            when (
                val result: ApiResult<VersionInfo> = ApiResult.Error(body.message, body.code)
            ) {
                is ApiResult.Success -> {
                    success.invoke(result.data.plugins)
                    checker.versionInfo = result.data
                    if (checker.activity != null)
                        checker.checkVersion()
                }
                is ApiResult.Error -> error.invoke(result.code)
            }
            return
        }
        if (body.data == null) {
            // ApiResult.Nil matches neither branch, so a successful response without data calls
            // neither callback and leaves versionInfo unchanged.
            when (val result: ApiResult<VersionInfo> = ApiResult.Nil) {
                is ApiResult.Success -> {
                    success.invoke(result.data.plugins)
                    checker.versionInfo = result.data
                    if (checker.activity != null)
                        checker.checkVersion()
                }
                is ApiResult.Error -> error.invoke(result.code)
            }
            return
        }
        when (val result: ApiResult<VersionInfo> = ApiResult.Success(body.data)) {
            is ApiResult.Success -> {
                success.invoke(result.data.plugins)
                // versionInfo is stored after success runs and before checkVersion, which returns
                // early without it; with no activity attached yet, attachActivity later runs the
                // check from this cached value.
                checker.versionInfo = result.data
                if (checker.activity != null)
                    checker.checkVersion()
            }
            is ApiResult.Error -> error.invoke(result.code)
        }
    }
}
