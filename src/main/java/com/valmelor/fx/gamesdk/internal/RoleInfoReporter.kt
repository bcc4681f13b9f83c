/*
 * Sends a role-info report to one of two backends. buildParams flattens RoleInfo into a string
 * map, and an empty map cancels the report. Otherwise the map is posted asynchronously with the
 * callback that matches the chosen backend. The FX variant also needs a logged-in user and names
 * several keys differently.
 */
package com.valmelor.fx.gamesdk.internal

import com.valmelor.fx.gamesdk.KYGameFxSdk
import com.valmelor.fx.gamesdk.RoleInfo
import com.valmelor.fx.gamesdk.internal.http.HttpClients

internal class RoleInfoReporter {
    fun reportRoleInfo(roleInfo: RoleInfo, isFx: Boolean = false) {
        val params = buildParams(roleInfo, isFx)
        // Only the FX path can yield an empty map, so a standard report is always sent.
        if (params.isEmpty()) {
            return
        }
        if (isFx) {
            HttpClients.getFxApiService()
                .updateRole(params)
                .enqueue(FxReportCallback())
        } else {
            HttpClients.getApiService()
                .updateGameRole(params)
                .enqueue(ReportCallback())
        }
    }

    private fun buildParams(roleInfo: RoleInfo, isFx: Boolean): Map<String, String> {
        if (isFx) {
            val loginUser = KYGameFxSdk.getLoginUser()
            if (loginUser == null) {
                // With no login user there is no userid to send, so the empty map makes
                // reportRoleInfo skip the request.
                return emptyMap()
            }
            // Nullable strings become "", so a role with no server id sends serverID as an empty
            // string; numbers go through toString.
            return mapOf(
                "userid" to loginUser.userId,
                "dataType" to roleInfo.event.value.toString(),
                "game_uid" to (roleInfo.cpUid ?: ""),
                "roleID" to (roleInfo.id ?: ""),
                "roleName" to (roleInfo.name ?: ""),
                "roleLevel" to roleInfo.level.toString(),
                "serverID" to (roleInfo.serverId ?: ""),
                "serverName" to (roleInfo.serverName ?: ""),
                "coin_num" to roleInfo.virtualCurrencyAmount.toString(),
                "vip" to roleInfo.vipGrade.toString(),
                "union" to (roleInfo.union ?: ""),
                "created_time" to roleInfo.createdTime.toString()
            )
        } else {
            // Same fields as the FX map without userid, using lowercase keys such as roleid and
            // serverid.
            return mapOf(
                "dataType" to roleInfo.event.value.toString(),
                "game_uid" to (roleInfo.cpUid ?: ""),
                "roleid" to (roleInfo.id ?: ""),
                "rolename" to (roleInfo.name ?: ""),
                "rolelevel" to roleInfo.level.toString(),
                "serverid" to (roleInfo.serverId ?: ""),
                "servername" to (roleInfo.serverName ?: ""),
                "coin_num" to roleInfo.virtualCurrencyAmount.toString(),
                "vip" to roleInfo.vipGrade.toString(),
                "union" to (roleInfo.union ?: ""),
                "created_time" to roleInfo.createdTime.toString()
            )
        }
    }
}
