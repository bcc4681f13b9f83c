/*
 * Builds form maps for the login and pay endpoints and sends them asynchronously through the
 * shared API service, handing replies to UserCallback or OrderCallback. Both maps start with the
 * game id from SdkConfig, and caller-supplied entries are added last, so they override built-in
 * keys of the same name.
 */
package com.valmelor.fx.gamesdk.internal.fx

import android.content.Context

import com.valmelor.fx.gamesdk.KYGameFxSdk
import com.valmelor.fx.gamesdk.PayRequest
import com.valmelor.fx.gamesdk.internal.LoadCallback
import com.valmelor.fx.gamesdk.internal.SdkConfig
import com.valmelor.fx.gamesdk.internal.http.HttpClients
import com.valmelor.fx.gamesdk.util.getApplicationId

internal class FxRequester {

    fun fetchUser(
            context: Context,
            params: Map<String, String>,
            callback: LoadCallback<FxUser>,
            exit: () -> Unit
    ) {
        val p = mutableMapOf<String, String>()
        p["isid"] = SdkConfig.getKyGameId(context).toString()
        p["package"] = getApplicationId(context)
        // Added after isid and package, so a params entry with either key replaces the built
        // value.
        p.putAll(params)
        HttpClients.getFxApiService().login(p).enqueue(UserCallback(callback, exit))
    }

    fun createOrder(context: Context, r: PayRequest, extras: Map<String, String>?, callback: LoadCallback<FxOrder>) {
        // Without a logged-in user it returns silently, and the callback is never invoked.
        val user = KYGameFxSdk.getLoginUser() ?: return

        val p = mutableMapOf<String, String>()
        p["isid"] = SdkConfig.getKyGameId(context).toString()
        p["userid"] = user.userId
        p["sessionid"] = user.accessToken
        p["price"] = r.amount.toString()
        p["productId"] = r.productId
        p["productName"] = r.productName
        p["productDesc"] = r.productDesc
        p["orderId"] = r.orderId
        p["buyNum"] = r.buyNum.toString()
        p["coinNum"] = r.virtualCurrencyAmount.toString()
        p["serverID"] = r.serverId
        p["serverName"] = r.serverName
        p["roleID"] = r.roleId
        p["roleName"] = r.roleName
        p["roleLevel"] = r.roleLevel.toString()
        p["vip"] = r.vipGrade.toString()
        // A null notify URL or payload is sent as an empty string rather than left out.
        p["payNotifyUrl"] = r.payNotifyUrl ?: ""
        p["extension"] = r.payload ?: ""
        extras?.let { p.putAll(it) }

        HttpClients.getFxApiService().pay(p).enqueue(OrderCallback(callback))
    }
}
