/*
 * Marker subtype of Host that declares no members of its own.
 */
package com.valmelor.fx.gamesdk.internal.component;

public interface DistributeHost extends Host {
}
