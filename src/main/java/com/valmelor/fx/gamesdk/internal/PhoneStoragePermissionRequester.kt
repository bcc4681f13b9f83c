/*
 * Supplies the phone-state and external-storage read and write permissions to the shared request
 * flow in BasePermissionRequester. The oneshot and privacy-policy behaviour comes only from the
 * constructor arguments passed through to it.
 */
package com.valmelor.fx.gamesdk.internal

import android.Manifest
import android.content.Context

/**
 * 通用权限请求逻辑在[BasePermissionRequester]中，该对象仅提供所需[getPermissions]
 */
internal class PhoneStoragePermissionRequester(context: Context,
                                               showPrivacyPolicy: Boolean,
                                               oneshot: Boolean,
                                               onFinished: () -> Unit) : BasePermissionRequester(context, showPrivacyPolicy, oneshot, onFinished) {
    override fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
