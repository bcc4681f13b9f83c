/*
 * Holds an order returned by the pay API, with Gson reading each field from the JSON key named in
 * its SerializedName; OrderCallback may set switchedPayChannel after parsing.
 */
package com.valmelor.fx.gamesdk.internal.fx

import com.google.gson.annotations.SerializedName

data class FxOrder(
        @SerializedName("trade_sn")
        var orderId: String,
        @SerializedName("issue_uid")
        val uid: String,
        @SerializedName("price")
        var amount: Float = 0f,
        @SerializedName("productname")
        var productName: String,
        @SerializedName("notifyurl")
        var notifyUrl: String? = null,
        @SerializedName("accessKey")
        var channelAccessKey: String? = null,
        @SerializedName("order_token")
        var channelOrderToken: String? = null,
        @SerializedName("payWithXK")
        var switchedPayChannel: Boolean = false
) {
        /**
         * Equality rests on orderId alone, so orders that differ only in amount or flags compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as FxOrder

                if (orderId != other.orderId) return false

                return true
        }

        /**
         * Hashes orderId only, matching equals, so hash sets and maps keep one entry per order id.
         */
        override fun hashCode(): Int {
                return orderId.hashCode()
        }
}
