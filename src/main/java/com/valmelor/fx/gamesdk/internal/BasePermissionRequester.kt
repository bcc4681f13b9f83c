/*
 * Runs a runtime-permission flow for a set of permissions that a subclass supplies, and can first
 * require agreement to the privacy policy stored in Preferences. requestPermissions either opens
 * PrivacyPolicyActivity or issues a system request. The result comes back through
 * handlePermissionResult, which records state in Preferences and then either calls onFinished or
 * shows PermissionDialog. Two stored flags drive the flow: requestedPermissionsKey marks a oneshot
 * request as done, and deniedForeverKey records that the user rejected the dialog, after which
 * non-oneshot requesters stop asking. The dialog can ask again, or open the app's settings page
 * and end the process.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import com.valmelor.fx.gamesdk.util.Preferences
import com.valmelor.fx.gamesdk.util.hasPermissions
import com.valmelor.fx.gamesdk.util.neverAskAgain
import kotlin.system.exitProcess

/**
 * 提供权限请求通用逻辑的基类
 *
 * @param context        context
 * @param oneshot        该权限能不能请求一次之后，用户即使拒绝，也不会在下次对话框中显示
 * @param onFinished     权限请求流程结束回调
 */
internal abstract class BasePermissionRequester(protected val context: Context,
                                                protected val showPrivacyPolicy: Boolean,
                                                protected val oneshot: Boolean,
                                                protected val onFinished: () -> Unit) : PermissionStrategy {


    /**
     * Permissions this requester asks for. This is read again at every check, request and result,
     * so each call needs to return the same set for those steps to agree.
     */
    abstract fun getPermissions(): Array<String>

    /**
     * Issues the system request under one of two rules. A oneshot requester asks only until
     * requestedPermissionsKey is set, whatever the user granted. Any other requester asks only
     * while some permission is missing and the user has not rejected the follow-up dialog.
     */
    private fun requestPermissionsIfNeeded(activity: Activity) {
        // SkipPermissionStrategy asks for nothing, and Android rejects an empty request.
        if (getPermissions().isEmpty()) return
        if (oneshot) { // 当某个权限机制为判断到底是不是第一次之后，如果是第一次，自动弹出请求权限对话框
            val beenRequested = Preferences.getBoolean(requestedPermissionsKey, false)
            if (!beenRequested) {
                // requestedPermissionsKey is written in handlePermissionResult, not here, so a
                // request that ends before any result arrives is asked again next time.
                ActivityCompat.requestPermissions(activity,
                        getPermissions(),
                        REQUEST_CODE)
            }
        } else {
            if (!isDeniedForever() && !hasAllPermissions()) // 如果用户之前在权限对话框中选了永久拒绝之后，不再请求权限
                ActivityCompat.requestPermissions(activity,
                        getPermissions(),
                        REQUEST_CODE)
        }
    }

    /**
     * 检查本权限请求所需的所有权限是否都已授予
     */
    private fun hasAllPermissions(): Boolean {
        return hasPermissions(context, *getPermissions())
    }

    /**
     * True once the user has pressed reject in PermissionDialog; nothing in this class clears it.
     */
    private fun isDeniedForever(): Boolean {
        return Preferences.getBoolean(deniedForeverKey, false)
    }

    /**
     * If the policy is required but not yet agreed, only the policy screen starts here, and
     * permissions are requested on a later call once the flag is set.
     */
    override fun requestPermissions(activity: Activity) {
        if (showPrivacyPolicy) {
            if (Preferences.getBoolean(PrivacyPolicyActivity.KEY_AGREED_PRIVACY_POLICY)) {
                requestPermissionsIfNeeded(activity)
            } else {
                PrivacyPolicyActivity.start(activity)
            }
        } else {
            requestPermissionsIfNeeded(activity)
        }
    }


    /**
     * 跳到系统应用权限管理页面
     */
    private fun openSettingsAndExit(activity: Activity) {
        // The package URI selects this app's own details page in the system settings.
        val packageUri = Uri.fromParts("package", activity.packageName, null)
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
            setData(packageUri)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
        // Below Android R the activity is finished before the process ends; from R on, the
        // activity is left to exitProcess.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity.finish()
        }
        // Ends the process right after launching settings, so nothing from the current run
        // survives the trip to settings.
        exitProcess(0)
    }

    /**
     * Only takes a shortcut: it calls onFinished at once if a oneshot request was already made, or
     * if a non-oneshot requester already holds every permission or was rejected for good. In any
     * other case it returns without calling anything, and the flow is left to requestPermissions
     * or checkPermissions.
     */
    override fun start() {
        if (oneshot) {
            if (Preferences.getBoolean(requestedPermissionsKey, false)) {
                onFinished()
                return
            }
        } else {
            if (hasAllPermissions() || isDeniedForever()) {
                onFinished()
                return
            }
        }
    }

    /**
     * Same request logic as requestPermissions, but without the privacy-policy gate.
     */
    override fun checkPermissions(activity: Activity) {
        requestPermissionsIfNeeded(activity)
    }

    override fun handlePermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        // Results of requests that this requester did not make are not its answer.
        if (requestCode != REQUEST_CODE) return
        // Reaching a permission result counts as agreeing to the privacy policy, so the flag is
        // set here if it is still unset.
        if (showPrivacyPolicy) {
            if (!Preferences.getBoolean(PrivacyPolicyActivity.KEY_AGREED_PRIVACY_POLICY)) {
                Preferences.putBoolean(PrivacyPolicyActivity.KEY_AGREED_PRIVACY_POLICY, true)
            }
        }
        // A oneshot requester finishes on its first result whatever the user chose, and the stored
        // flag stops it from asking again.
        if (oneshot) {
            Preferences.putBoolean(requestedPermissionsKey, true)
            onFinished()
        } else {
            if (hasPermissions(activity, *getPermissions())) {
                onFinished()
            } else {
                // The system's never-ask-again state picks the dialog button: if the system prompt
                // can still appear, the button asks again; otherwise it leads to settings.
                val requestAgain = !neverAskAgain(activity, *getPermissions())
                showPermissionDialog(activity, requestAgain)
            }
        }
    }

    /**
     * Pressing reject stores deniedForeverKey, so later start and request calls of a non-oneshot
     * requester finish at once without a prompt. Pressing allow either repeats the system request,
     * whose result returns to handlePermissionResult, or opens settings and ends the process.
     */
    private fun showPermissionDialog(activity: Activity, requestAgain: Boolean) {
        val btnText = if (requestAgain) "授权" else "去设置"
        val dialog = PermissionDialog(
                activity, btnText, onReject = {
            Preferences.putBoolean(deniedForeverKey, true)
            onFinished()
        }, onAllow = {
            if (requestAgain) {
                ActivityCompat.requestPermissions(activity,
                        getPermissions(),
                        REQUEST_CODE)
            } else {
                openSettingsAndExit(activity)
            }
        }
        )
        dialog.show()
    }


    companion object {
        // 权限请求需传入的请求码，不能为负数；结果按它识别
        private const val REQUEST_CODE = 233
        /**
         * These keys are shared by every subclass, so one oneshot request or one rejection applies
         * to all requesters, not only to the one that wrote it.
         */
        private const val requestedPermissionsKey = "REQUESTED_PERMISSIONS"
        private const val deniedForeverKey = "PERMISSIONS_DENIED_FOR_EVER"
    }
}
