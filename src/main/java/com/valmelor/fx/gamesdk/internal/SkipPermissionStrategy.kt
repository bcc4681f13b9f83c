/*
 * Requests nothing: start calls onFinished straight away, and the permission list is empty.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.Context

internal class SkipPermissionStrategy(
    context: Context,
    showPrivacyPolicy: Boolean,
    oneshot: Boolean,
    onFinished: FunType<Unit>
) : BasePermissionRequester(context, showPrivacyPolicy, oneshot, onFinished) {
    override fun start() {
        onFinished()
    }

    override fun getPermissions(): Array<String> {
        return emptyArray()
    }
}
