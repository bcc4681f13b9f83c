/*
 * Public entry point of the SDK that forwards each GameSdkApi call to an implementation built in
 * attachBaseContext. The singleton is created lazily. attachBaseContext must run first, because
 * until then delegate is null, every forwarded call does nothing and getLoginUser returns null.
 * initialize first does shared setup of its own (context, SDK init, lifecycle observer, crash
 * reporter and OAID) and then hands off to the implementation. It skips all of this outside the
 * main process.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.valmelor.fx.gamesdk.PayRequest
import com.valmelor.fx.gamesdk.RoleInfo
import com.valmelor.fx.gamesdk.UserInfo
import com.valmelor.fx.gamesdk.util.Logger
import com.valmelor.fx.gamesdk.util.OaidManager
import com.valmelor.fx.gamesdk.util.ThreadUtils
import com.valmelor.fx.gamesdk.util.getUserAgent
import kotlin.jvm.JvmStatic

class GameSdkDelegate private constructor() : GameSdkApi {
    companion object {
        private const val LOG_TAG = "KYGameFxSdk"

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking in the first check.
         */
        @Volatile
        private var instance: GameSdkDelegate? = null

        /**
         * GameSdkDelegate 的单例对象，首次访问时创建
         */
        @JvmStatic
        val sharedInstance: GameSdkDelegate
            get() {
                // The outer check avoids taking the lock once the instance exists; the inner check
                // stops two threads that both passed the outer check from creating two instances.
                if (instance == null) {
                    synchronized(GameSdkDelegate::class.java) {
                        if (instance == null) {
                            instance = GameSdkDelegate()
                        }
                    }
                }
                return instance!!
            }
    } // companion object

    private var delegate: GameSdkApi? = null

    override fun attachBaseContext(base: Context) {
        // Each call replaces the implementation with a fresh one from the provider and then passes
        // the same base context on to it.
        delegate = GameSdkApiProvider.create(base)
        delegate?.attachBaseContext(base)
    }

    override fun handleExitGame() {
        delegate?.handleExitGame()
    }

    override fun initialize(context: Context) {
        Log.d(LOG_TAG, "开始初始化SDK")
        // Returning here means a secondary process gets no context, no initializer, no observers
        // and no delegate initialize.
        if (!ThreadUtils.isMainProcess(context)) {
            Log.w(LOG_TAG, "子进程调用，忽略")
            return
        }
        ContextProvider.set(context)
        // 开始初始化SDK
        SdkInitializer.init(context)

        Logger.debug(LOG_TAG, getUserAgent(context))

        // 监听前后台状态切换事件
        AppLifecycleObserver.observe(context)
        CrashReporter.install(context)

        OaidManager.initialize(context)

        // The implementation is initialized last, after the shared setup above has run.
        delegate?.initialize(context)
    }

    override fun launchLogin() {
        delegate?.launchLogin()
    }

    override fun logout() {
        delegate?.logout()
    }

    override fun onMainActivityCreate(activity: Activity) {
        delegate?.onMainActivityCreate(activity)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        delegate?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRequestPrivacyPolicyResult(agreed: Boolean) {
        delegate?.onRequestPrivacyPolicyResult(agreed)
    }

    override fun onMainActivityDestroy() {
        delegate?.onMainActivityDestroy()
    }

    override fun onMainActivityNewIntent(intent: Intent?) {
        delegate?.onMainActivityNewIntent(intent)
    }

    override fun onMainActivityPause() {
        delegate?.onMainActivityPause()
    }

    override fun onMainActivityRestart() {
        delegate?.onMainActivityRestart()
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        delegate?.onMainActivityResult(requestCode, resultCode, data)
    }

    override fun onMainActivityResume() {
        delegate?.onMainActivityResume()
    }

    override fun onMainActivityStop() {
        delegate?.onMainActivityStop()
    }

    override fun launchRealnameAuth() {
        delegate?.launchRealnameAuth()
    }

    override fun requestPermissions(activity: Activity) {
        delegate?.requestPermissions(activity)
    }

    override fun launchPay(payRequest: PayRequest) {
        delegate?.launchPay(payRequest)
    }

    override fun reportRoleInfo(roleInfo: RoleInfo) {
        delegate?.reportRoleInfo(roleInfo)
    }

    override fun getLoginUser(): UserInfo? {
        // Returns null when attachBaseContext has not run yet, as well as whenever the
        // implementation returns null.
        return delegate?.getLoginUser()
    }

    override fun onEnterGameCompleted() {
        delegate?.onEnterGameCompleted()
    }

} // GameSdkDelegate
