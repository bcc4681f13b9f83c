/*
 * Host that also acts as the floater controller, adding no members itself.
 */
package com.valmelor.fx.gamesdk.internal.component;

import com.valmelor.fx.gamesdk.internal.floater.FloaterController;

public interface PluginHost extends Host, FloaterController {
}
