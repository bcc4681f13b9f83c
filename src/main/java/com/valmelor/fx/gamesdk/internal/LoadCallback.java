/*
 * Delivers an async load's result, or an error code with message.
 */
package com.valmelor.fx.gamesdk.internal;

public interface LoadCallback<T> {
    void onSuccess(T result);
    void onFailure(int errCode, String msg);
}
