/*
 * Retrofit service for version check, device activation, role update, crash upload and heartbeat,
 * all form-encoded POSTs. Paths resolve against the Retrofit base URL, except heartbeat, whose
 * @Url argument replaces it with an absolute address by default.
 */
package com.valmelor.fx.gamesdk.proguard.api

import com.valmelor.fx.gamesdk.internal.http.ApiResponse
import com.valmelor.fx.gamesdk.proguard.common.VersionInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

internal interface ServiceApi {

    @FormUrlEncoded
    @POST("Auth/update_game_fx")
    fun checkVersion(@FieldMap params: Map<String, String> = emptyMap()): Call<ApiResponse<VersionInfo>>

    @FormUrlEncoded
    @POST("Auth/activate")
    fun activate(@Field("device") deviceId: String,
                 @Field("mac") mac: String): Call<ApiResponse<Void>>

    @FormUrlEncoded
    @POST("Auth/updateGameRolev2")
    fun updateGameRole(@FieldMap params: Map<String, String>): Call<ApiResponse<Void>>

    /**
     * The annotation values are the field names the server receives, so Kotlin parameter names can
     * change freely but these strings cannot.
     */
    @FormUrlEncoded
    @POST("Auth/crash_base64")
    fun crashLog(@Field(value = "crash_log") log: String,
                 @Field(value = "mobile_model") model: String,
                 @Field(value = "version") version: String): Call<ApiResponse<Void>>

    @FormUrlEncoded
    @POST
    fun heartbeat(@Url url: String = "https://api.gamesdk.example/Health/healthV3",
                  @Field(value = "duration") duration: Int): Call<ApiResponse<*>>
}
