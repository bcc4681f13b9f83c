/*
 * Builds a key-sorted query string and drops empty values, so {b=2, a=1, c=} gives a=1&b=2. An
 * empty map throws, and values are not URL-encoded.
 */
package com.valmelor.fx.gamesdk.util

object QueryStringBuilder {
    fun toQueryString(parameters: Map<String, String>): String {
        check(parameters.isNotEmpty()) { "parameters is empty!" }
        return parameters.filterValues(CharSequence::isNotNullOrEmpty)
                .toSortedMap()
                .entries
                .joinToString(
                        separator = "&",
                        transform = { entry -> "${entry.key}=${entry.value}" },
                        postfix = "" // 避免额外的&
                )
    }
}
