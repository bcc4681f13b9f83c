/*
 * Lazily builds one shared OkHttp client and two Retrofit instances on top of it, and hands out
 * services created from them. The client has 30-second connect and read timeouts and adds a
 * parameter-signing interceptor. When internal debugging is enabled, it also logs full bodies. The
 * api Retrofit is derived from the fx one by newBuilder, so it shares the client but swaps the
 * converters and the base URL. Each base URL can be overridden by a system property, which is read
 * only when its Retrofit is first built.
 */
package com.valmelor.fx.gamesdk.internal.http

import com.valmelor.fx.gamesdk.internal.ContextProvider
import com.valmelor.fx.gamesdk.internal.SdkConfig
import com.valmelor.fx.gamesdk.internal.http.convers.ApiConverters
import com.valmelor.fx.gamesdk.internal.http.convers.FxConverters
import com.valmelor.fx.gamesdk.internal.http.interceptor.LoggingInterceptor
import com.valmelor.fx.gamesdk.internal.http.interceptor.ParamsSignInterceptor
import com.valmelor.fx.gamesdk.proguard.api.FxApi
import com.valmelor.fx.gamesdk.proguard.api.ServiceApi
import com.valmelor.fx.gamesdk.proguard.logging.HttpLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object HttpClients {

    private val httpClientLazy = lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            addInterceptor(ParamsSignInterceptor(ContextProvider.get()))
            if (SdkConfig.isInternalDebugEnabled) {
                val logging = LoggingInterceptor(HttpLogger())
                logging.setLevel(LoggingInterceptor.Level.BODY)
                addInterceptor(logging)
            }
        }.build()
    }

    private val fxRetrofitLazy = lazy {
        Retrofit.Builder().let {
            it.baseUrl(System.getProperty("fxgamesdk.fx.baseurl", "https://fxapi.primary.example/"))
            it.client(fetchHttpClient())
            it.addConverterFactory(FxConverters.create())
            it.build()
        }
    }

    private val apiRetrofitLazy = lazy {
        fetchFxRetrofit().newBuilder().let {
            // Clearing drops the fx converters copied by newBuilder, so api responses are parsed
            // only by ApiConverters.
            it.converterFactories().clear()
            it.baseUrl(System.getProperty("fxgamesdk.api.baseurl", "https://api.sdkhost.example/"))
                .addConverterFactory(ApiConverters.create())
                .build()
        }
    }

    /**
     * Created once and cached, unlike the per-call services from createFxService and
     * createApiService.
     */
    private val fxApiServiceLazy = lazy { fetchFxRetrofit().create(FxApi::class.java) }

    private val apiServiceLazy = lazy { fetchApiRetrofit().create(ServiceApi::class.java) }

    private fun fetchApiRetrofit(): Retrofit = apiRetrofitLazy.value
    private fun fetchFxRetrofit(): Retrofit = fxRetrofitLazy.value
    private fun fetchHttpClient(): OkHttpClient = httpClientLazy.value
    private fun fetchApiService(): ServiceApi = apiServiceLazy.value
    private fun fetchFxApiService(): FxApi = fxApiServiceLazy.value

    fun getOkHttpClient(): OkHttpClient = fetchHttpClient()
    internal fun getApiService(): ServiceApi = fetchApiService()
    internal fun getFxApiService(): FxApi = fetchFxApiService()
    /**
     * Each call creates a new service proxy instead of reusing a cached one.
     */
    fun <T> createFxService(service: Class<T>): T = fetchFxRetrofit().create(service)
    fun <T> createApiService(service: Class<T>): T = fetchApiRetrofit().create(service)
}
