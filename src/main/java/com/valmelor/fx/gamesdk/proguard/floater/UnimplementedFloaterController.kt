package com.valmelor.fx.gamesdk.proguard.floater

import com.valmelor.fx.gamesdk.internal.floater.FloaterController

/**
 * Both methods throw NotImplementedError, so a host built with this controller must never toggle
 * or update the floater.
 */
internal class UnimplementedFloaterController : FloaterController {

    override fun toggleFloater() {
        TODO("not implemented")
    }

    override fun updateFloater() {
        TODO("not implemented")
    }
}
