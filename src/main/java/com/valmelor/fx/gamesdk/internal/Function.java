/*
 * Callback with no arguments and no result, run for its effect.
 */
package com.valmelor.fx.gamesdk.internal;

public interface Function {
    void apply();
}
