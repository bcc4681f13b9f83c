/*
 * Holds the login result that Gson parses from the JSON keys named in SerializedName; equals and
 * hashCode use uid alone, so two users with the same uid but different sessions compare equal.
 */
package com.valmelor.fx.gamesdk.internal.fx

import com.google.gson.annotations.SerializedName

data class FxUser(
        @SerializedName("userid")
        var uid: String,
        @SerializedName("sessionid")
        var sessionId: String,
        @SerializedName("thirdparty_id")
        var thirdpartyId: String? = null,
        @SerializedName("thirdparty_token")
        var thirdpartyToken: String? = null
) {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as FxUser

                if (uid != other.uid) return false

                return true
        }

        override fun hashCode(): Int {
                return uid.hashCode()
        }
}
