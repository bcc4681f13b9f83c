/*
 * Supplies a value of type T on demand through get().
 */
package com.valmelor.fx.gamesdk.proguard.common

internal interface Provider<T> {

    fun get(): T
}
