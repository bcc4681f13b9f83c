/*
 * Holds fixed server endpoints and hosts, a service class name, and the Chinese user-facing
 * messages for timeouts, network failures and unstable server responses.
 */
package com.valmelor.fx.gamesdk.proguard.common

object ApiConstants {

    const val OPEN_API_URL = "https://openapi.vendor.example/"

    const val BASE_URL = "https://gameapi.vendor.example/"

    const val HOST = "gameapi.vendor.example"

    const val BACKUP_HOST = "gameapi-backup.example"

    const val NETWORK_ERROR_MESSAGE = "网络连接失败，请稍后重试"

    const val TIMEOUT_MESSAGE = "网络连接超时，请稍后重试"

    const val SERVER_UNSTABLE_MESSAGE = "服务器不稳定，请稍后重试"

    const val UPGRADE_SERVICE_CLASS = "com.valmelor.fx.gamesdk.plugin.base.service.VersionUpgradeService"
}
