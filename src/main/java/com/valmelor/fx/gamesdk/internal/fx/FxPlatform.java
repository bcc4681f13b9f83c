package com.valmelor.fx.gamesdk.internal.fx;

/**
 * To define platforms for FX.
 */
public enum FxPlatform {

    /**
     * 腾讯
     */
    TENCENT

}
