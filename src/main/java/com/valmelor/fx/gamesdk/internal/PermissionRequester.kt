/*
 * Picks one PermissionStrategy from the running and target SDK levels at construction and forwards
 * each permission call to it; creating the object starts the chosen strategy at once.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.content.Context
import android.os.Build
import com.valmelor.fx.gamesdk.util.getTargetSdkVersion

typealias FunType<T> = () -> T

/**
 * SDK运行时权限请求，根据系统版本及目标版本选择不同的权限策略
 */
internal class PermissionRequester(
    context: Context,
    showPrivacyPolicy: Boolean = true,
    oneshot: Boolean = true,
    onFinished: FunType<Unit>
) {
    // 运行版本与目标版本均为 Android 11+ 时跳过权限申请
    private val strategy: PermissionStrategy =
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && getTargetSdkVersion(context) >= Build.VERSION_CODES.R) { // (Android 11) 跳过
            // Both levels must be R (API 30) or higher; a device on 30 with target 29 falls
            // through to the storage strategy.
            SkipPermissionStrategy(context, showPrivacyPolicy, oneshot, onFinished)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 存储权限
            StoragePermissionStrategy(context, showPrivacyPolicy, oneshot, onFinished)
        } else {
            PhoneStoragePermissionRequester(context, showPrivacyPolicy, oneshot, onFinished)
        }

    /**
     * This block must stay below strategy, because Kotlin runs initializers in declaration order
     * and strategy would still be unset above it.
     */
    init {
        strategy.start()
    }

    fun checkPermissions(activity: Activity) {
        strategy.checkPermissions(activity)
    }

    fun requestPermissions(activity: Activity) {
        strategy.requestPermissions(activity)
    }

    fun handlePermissionResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        strategy.handlePermissionResult(activity, requestCode, permissions, grantResults)
    }


}
