/*
 * Adds the entry only when the key is absent or maps to null.
 */
@file:JvmName("CollectionKt")

package com.valmelor.fx.gamesdk.internal.ktx

internal fun <K, V> MutableMap<K, V>.putIfNil(key: K, value: V) {
    if (this[key] == null) {
        put(key, value)
    }
}
