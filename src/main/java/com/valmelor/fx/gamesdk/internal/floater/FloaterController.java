/*
 * Declares the two Floater shortcuts, toggle and update, that implementers supply.
 */
package com.valmelor.fx.gamesdk.internal.floater;

/**
 * {@link Floater} 快捷控制器
 */
public interface FloaterController {

    void toggleFloater();

    void updateFloater();

}
