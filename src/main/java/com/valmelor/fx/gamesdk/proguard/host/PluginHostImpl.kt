/*
 * PluginHost built on AbstractHost over a GameHost. It passes toggleFloater and updateFloater
 * straight to the supplied FloaterController and adds no logic of its own.
 */
package com.valmelor.fx.gamesdk.proguard.host

import com.valmelor.fx.gamesdk.internal.component.AbstractHost
import com.valmelor.fx.gamesdk.internal.component.PluginHost
import com.valmelor.fx.gamesdk.internal.floater.FloaterController

/**
 * [PluginHost] 接口的实现.
 */
class PluginHostImpl(
        private val floaterController: FloaterController,
        hostDelegate: GameHost
) : AbstractHost(hostDelegate), PluginHost {

    override fun toggleFloater() {
        floaterController.toggleFloater()
    }

    override fun updateFloater() {
        floaterController.updateFloater()
    }
}
