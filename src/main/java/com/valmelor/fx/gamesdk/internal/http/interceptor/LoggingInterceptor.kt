/*
 * Wraps okhttp's HttpLoggingInterceptor, so callers deal only with the SDK's own Logger and Level
 * types. Until setLevel is called, nothing is logged, because okhttp's level starts at NONE.
 */
package com.valmelor.fx.gamesdk.internal.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs requests and responses to the given Logger, at the set Level, through okhttp's own
 * logging interceptor.
 */
class LoggingInterceptor(logger: Logger) : Interceptor {

    interface Logger {
        fun log(message: String)
    }

    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val delegate = HttpLoggingInterceptor { logger.log(it) }

    fun setLevel(level: Level) {
        // The constants here share their names with okhttp's levels, so valueOf maps them by name.
        // Renaming one here would make valueOf throw IllegalArgumentException.
        delegate.level = HttpLoggingInterceptor.Level.valueOf(level.name)
    }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
}
