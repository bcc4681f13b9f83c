/*
 * Logger for the HTTP logging interceptor that writes each message to Logcat under the OkHttp tag.
 * Bodies that look like a JSON object or array are pretty-printed with a two-space indent.
 */
package com.valmelor.fx.gamesdk.proguard.logging

import android.util.Log
import com.valmelor.fx.gamesdk.internal.http.interceptor.LoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject

class HttpLogger : LoggingInterceptor.Logger {

    override fun log(message: String) {
        // A message that looks like JSON but fails to parse is logged raw.
        if (isJsonLike(message)) {
            try {
                val json = if (message.startsWith("[")) JSONArray(message).toString(2) else JSONObject(message).toString(2)
                Log.d("OkHttp", json)
            } catch (e: Exception) {
                Log.d("OkHttp", message)
            }
        } else {
            Log.d("OkHttp", message)
        }
    }

    private fun isJsonLike(message: String): Boolean {
        // && binds tighter than ||, so only the raw first and last characters are tested; a JSON
        // body with surrounding whitespace is logged unformatted.
        return message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]")
    }
}
