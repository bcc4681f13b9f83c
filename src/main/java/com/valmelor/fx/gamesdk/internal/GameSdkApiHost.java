/*
 * Joins the channel API and the host contract into one type, adding nothing.
 */
package com.valmelor.fx.gamesdk.internal;

import com.valmelor.fx.gamesdk.internal.component.Host;

public interface GameSdkApiHost extends GameSdkApi, Host {
}
