/*
 * Supplies default behaviour for a game SDK. It keeps the context, the latest main activity and
 * the logged-in user, and leaves most host callbacks empty for subclasses to fill in. initialize
 * must run first, because getContext and every permission call read lateinit fields that throw if
 * they are read before assignment. A privacy-policy answer either starts a permission check on the
 * main activity or raises an exit-game event. The login, logout and real-name callbacks update the
 * stored user and dispatch events.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valmelor.fx.gamesdk.PayRequest
import com.valmelor.fx.gamesdk.RoleInfo
import com.valmelor.fx.gamesdk.UserInfo
import com.valmelor.fx.gamesdk.proguard.host.GameHost
import java.lang.ref.WeakReference

abstract class BaseGameSdk : GameSdkApi, GameHost {
    private lateinit var mContext: Context
    private lateinit var mPermissionsRequester: PermissionRequester
    private var mUserInfo : UserInfo? = null
    private var activityRef: WeakReference<Activity>? = null
    @JvmField
    protected var loggedIn: Boolean = false
    final override fun getContext(): Context = mContext
    final override fun getMainActivity(): Activity? = activityRef?.get()
    final override fun getLoginUser(): UserInfo? = mUserInfo
    protected open fun showPrivacyPolicyDialog(): Boolean = true
    protected open fun oneshotRequestPermissions(): Boolean = true
    protected open fun requiredRequestPermissions(): Boolean = true

    override fun attachBaseContext(base: Context) {
        // Do nothing
    }

    override fun initialize(context: Context) {
        mContext = context
        // showPrivacyPolicyDialog and oneshotRequestPermissions are read only here, once. The
        // lambda gives the requester a route back into onRequestPermissionsFinished.
        mPermissionsRequester = PermissionRequester(
            context, showPrivacyPolicyDialog(), oneshotRequestPermissions()
        ) { onRequestPermissionsFinished() }
    }

    protected open fun onRequestPermissionsFinished() {
        // Maybe need override
    }

    override fun launchLogin() {
        // Do nothing.
    }

    override fun launchPay(payRequest: PayRequest) {
        // Do nothing.
    }

    override fun launchRealnameAuth() {
        // Do nothing.
    }

    /**
     * Unlike onInternalLogout, this path also notifies LogoutAwareObservable before dispatching
     * the logout event.
     */
    override fun logout() {
        // Do logout.
        loggedIn = false
        mUserInfo = null
        LogoutAwareObservable.onLogout()
        EventDispatcher.notifyLogout()
    }

    override fun handleExitGame() {
    }

    override fun onExitGame() {
        EventDispatcher.notifyExitGame()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Results that arrive before onMainActivityCreate, or after the activity has been
        // collected, are dropped without reaching the requester.
        val activity = this.mainActivity ?: return
        mPermissionsRequester.handlePermissionResult(
            activity, requestCode, permissions, grantResults)
    }

    override fun onRequestPrivacyPolicyResult(agreed: Boolean) {
        if (agreed) {
            // Agreement with no live main activity does nothing further.
            this.mainActivity?.let { mPermissionsRequester.checkPermissions(it) }
        } else {
            // A refusal ends in the exit-game event raised by onExitGame.
            this.onExitGame()
        }
    }

    /**
     * Same reset as logout, but LogoutAwareObservable is not told.
     */
    override fun onInternalLogout() {
        loggedIn = false
        mUserInfo = null
        EventDispatcher.notifyLogout()
    }

    override fun onLoginSuccess(userInfo: UserInfo) {
        loggedIn = true
        mUserInfo = userInfo
    }

    override fun onRealnameAuthSuccess(age: Int, dispatch: Boolean) {
        // With no user logged in, the result is dropped entirely, including the event, whatever
        // dispatch is. Otherwise the stored user object is changed in place.
        mUserInfo?.let {
            it.isRealnameAuth = true
            it.age = age
            if (dispatch) {
                EventDispatcher.notifyRealnameAuthSuccess(age)
            }
        }
    }

    override fun onEnterGameCompleted() {
        // Stub
    }

    override fun onMainActivityCreate(activity: Activity) {
        // The latest activity is kept, so a recreated one replaces the one it follows. The weak
        // reference lets that activity be collected, after which mainActivity returns null.
        if (activityRef?.get() !== activity) {
            activityRef = WeakReference(activity)
        }
    }

    override fun onMainActivityDestroy() {
    }

    override fun onMainActivityNewIntent(intent: Intent?) {
    }

    override fun onMainActivityPause() {
    }

    override fun onMainActivityRestart() {
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onMainActivityResume() {
    }

    override fun onMainActivityStop() {
    }

    override fun requestPermissions(activity: Activity) {
        // This flag is checked on every call, so a subclass can turn requests off at any time.
        if (requiredRequestPermissions()) {
            mPermissionsRequester.requestPermissions(activity)
        }
    }

    override fun reportRoleInfo(roleInfo: RoleInfo) {

    }
}
