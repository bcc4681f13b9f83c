/*
 * Differs from the base requester only in its permission list, read and write external storage;
 * start and the request flow are inherited unchanged.
 */
package com.valmelor.fx.gamesdk.internal

import android.Manifest
import android.content.Context

internal class StoragePermissionStrategy(
    context: Context,
    showPrivacyPolicy: Boolean,
    oneshot: Boolean,
    onFinished: FunType<Unit>
) : BasePermissionRequester(context, showPrivacyPolicy, oneshot, onFinished) {

    override fun getPermissions(): Array<String> {
        return arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

}
