/*
 * Exposes six native getters, each returning a key or IV byte array from the native library that
 * the static block loads when the class is first initialised.
 */
package com.valmelor.fx.gamesdk.internal;

import com.valmelor.fx.gamesdk.util.Logger;

// For access native keys.
public class SecurityKeys {
    private static final String TAG = "SecurityKeys";
    static {
        try {
            Logger.debug(TAG, "Load libxinkuaifx.");
            System.loadLibrary("xinkuaifx");
        } catch (Exception e) {
            Logger.err(TAG, "Load libxinkuaifx error.", e);
        }
    }

    public static native byte[] getAesCipherKey();
    public static native byte[] getAesCipherIv();
    public static native byte[] getDesCipherKey();
    public static native byte[] getDesCipherIv();
    public static native byte[] getApiAesCipherKey();
    public static native byte[] getApiAesCipherIv();
}
