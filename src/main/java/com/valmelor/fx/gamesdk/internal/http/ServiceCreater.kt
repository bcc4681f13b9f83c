/*
 * Lets plugins create service interfaces on the shared api Retrofit, with its base URL and
 * converters.
 */
package com.valmelor.fx.gamesdk.internal.http

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

@PluginApi
fun <T> createPluginApiService(service: Class<T>): T = HttpClients.createApiService(service)
