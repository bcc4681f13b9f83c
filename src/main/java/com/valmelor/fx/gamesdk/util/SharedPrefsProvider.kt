/*
 * Preferences passes this function object to lazy. When first called, it opens the private
 * preferences file from ContextProvider's context.
 */
package com.valmelor.fx.gamesdk.util

import android.content.Context
import android.content.SharedPreferences
import com.valmelor.fx.gamesdk.internal.ContextProvider

internal object SharedPrefsProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return ContextProvider.get()
                .getSharedPreferences("KY_SDK_PREFERENCES", Context.MODE_PRIVATE)
    }
}
