/*
 * Extends Provider with a setter so the provided value can be replaced.
 */
package com.valmelor.fx.gamesdk.proguard.common

internal interface MutableProvider<T> : Provider<T> {

    fun set(provide: T)
}
