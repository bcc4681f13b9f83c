/*
 * Retrofit service for three form-encoded POST endpoints, each sending a caller-built field map
 * and returning an unexecuted Call. The body is parsed into ApiResponse; Void means only the
 * envelope is read.
 */
package com.valmelor.fx.gamesdk.proguard.api

import com.valmelor.fx.gamesdk.internal.fx.FxOrder
import com.valmelor.fx.gamesdk.internal.fx.FxUser
import com.valmelor.fx.gamesdk.internal.http.ApiResponse

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface FxApi {

    @FormUrlEncoded
    @POST("index/login")
    fun login(@FieldMap params: Map<String, String>): Call<ApiResponse<FxUser>>

    @FormUrlEncoded
    @POST("index/pay")
    fun pay(@FieldMap params: Map<String, String>): Call<ApiResponse<FxOrder>>

    @FormUrlEncoded
    @POST("index/updateRole")
    fun updateRole(@FieldMap params: Map<String, String>): Call<ApiResponse<Void>>
}
