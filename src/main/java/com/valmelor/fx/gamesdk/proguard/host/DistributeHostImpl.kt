/*
 * DistributeHost whose behaviour comes wholly from AbstractHost wrapping the given GameHost; it
 * declares no members of its own.
 */
package com.valmelor.fx.gamesdk.proguard.host

import com.valmelor.fx.gamesdk.internal.component.AbstractHost
import com.valmelor.fx.gamesdk.internal.component.DistributeHost

class DistributeHostImpl(hostDelegate: GameHost) : AbstractHost(hostDelegate), DistributeHost
