/*
 * Turns a logout into a notification to every registered java.util observer, with no argument
 * passed.
 */
package com.valmelor.fx.gamesdk.internal

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi
import java.util.Observable

@PluginApi
object LogoutAwareObservable : Observable(), LogoutAware {
    override fun onLogout() {
        setChanged()
        notifyObservers()
    }
}
