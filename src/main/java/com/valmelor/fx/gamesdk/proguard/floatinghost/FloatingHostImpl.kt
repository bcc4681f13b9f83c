/*
 * Host that takes its shared behaviour from AbstractHost over the given GameHost and acts as both
 * DistributeHost and PluginHost. It forwards toggleFloater and updateFloater unchanged to the
 * injected FloaterController.
 */
package com.valmelor.fx.gamesdk.proguard.floatinghost

import com.valmelor.fx.gamesdk.internal.component.AbstractHost
import com.valmelor.fx.gamesdk.internal.component.DistributeHost
import com.valmelor.fx.gamesdk.internal.component.PluginHost
import com.valmelor.fx.gamesdk.internal.floater.FloaterController
import com.valmelor.fx.gamesdk.proguard.host.GameHost

class FloatingHostImpl(
        private val floaterController: FloaterController,
        hostDelegate: GameHost
) : AbstractHost(hostDelegate), DistributeHost, PluginHost {

    override fun toggleFloater() {
        floaterController.toggleFloater()
    }

    override fun updateFloater() {
        floaterController.updateFloater()
    }
}
