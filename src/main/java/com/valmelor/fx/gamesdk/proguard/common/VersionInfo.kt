/*
 * Describes an update returned by the server: version code and name, description, download link, a
 * force flag and the bundled plugins. Gson maps each field from its JSON key through
 * SerializedName.
 */
package com.valmelor.fx.gamesdk.proguard.common

import com.google.gson.annotations.SerializedName

data class VersionInfo(
        @SerializedName("version_code")
        var versionCode: Int = 0,
        @SerializedName("version_name")
        var versionName: String?,
        @SerializedName("update_desc")
        var updateContent: String?,
        @SerializedName("download_url")
        var downloadUrl: String?,
        @SerializedName("is_force")
        var forced: Int = 0,
        @SerializedName("plugins")
        var plugins: List<Plugin>
) {

    /**
     * One plugin entry; the JSON keys filename and path map to name and downloadUrl, so properties
     * can be renamed freely but the annotation strings must match the server.
     */
    data class Plugin(
            @SerializedName("version")
            var version: Int = 0,
            @SerializedName("filename")
            var name: String,
            @SerializedName("path")
            var downloadUrl: String,
            @SerializedName("md5")
            var md5: String?
    )
}
