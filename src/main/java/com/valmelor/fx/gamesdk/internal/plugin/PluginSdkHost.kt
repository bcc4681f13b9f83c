/*
 * Adapts the base game SDK to a plugin-based setup: the plugin framework starts in
 * attachBaseContext, and initialize registers this object as the host component, fetches version
 * info and starts loading plugins. Game-facing calls such as login, pay, real-name auth and exit
 * look up plugin components in ComponentRegistry and pass the context to them. Login waits behind
 * a modal progress dialog until PluginLoader reports success. A floater comes from the login
 * component after a successful login and is hidden and dropped on every logout or exit path.
 * initialize must run before launchLogin and onMainActivityCreate, because both use lateinit
 * fields it assigns.
 */
package com.valmelor.fx.gamesdk.internal.plugin

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.util.Log

import com.didi.virtualapk.PluginManager
import com.valmelor.fx.gamesdk.PayRequest
import com.valmelor.fx.gamesdk.RoleInfo
import com.valmelor.fx.gamesdk.UserInfo
import com.valmelor.fx.gamesdk.internal.BaseGameSdk
import com.valmelor.fx.gamesdk.internal.EventDispatcher
import com.valmelor.fx.gamesdk.internal.LoadCallback
import com.valmelor.fx.gamesdk.internal.RoleInfoReporter
import com.valmelor.fx.gamesdk.internal.UpdateChecker
import com.valmelor.fx.gamesdk.internal.component.ComponentRegistry
import com.valmelor.fx.gamesdk.internal.component.Components
import com.valmelor.fx.gamesdk.internal.floater.Floater
import com.valmelor.fx.gamesdk.internal.floater.FloaterController
import com.valmelor.fx.gamesdk.internal.startup.AppInitializer
import com.valmelor.fx.gamesdk.proguard.host.PluginHostImpl
import com.valmelor.fx.gamesdk.util.Logger

class PluginSdkHost : BaseGameSdk(), FloaterController {

    companion object {
        private const val TAG = "KYGameFxSdk"
    }

    /**
     * Both lateinit fields are assigned only in initialize, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pluginLoader: PluginLoader
    private lateinit var updateChecker: UpdateChecker
    /**
     * Created only when launchLogin has to wait for plugins, and dismissed in that wait's
     * onSuccess callback.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Non-null only from a login success until logout, an exit, or an internal logout clears it.
     */
    private var floater: Floater? = null
    /**
     * Created on the first role report made while logged in, then reused for later reports.
     */
    private var roleInfoReporter: RoleInfoReporter? = null

    override fun attachBaseContext(base: Context) {
        Logger.debug("初始化插件框架")
        // Starts the plugin framework here, before initialize registers components and creates the
        // PluginLoader.
        PluginManager.getInstance(base).init()
        Logger.debug("初始化插件框架结束")

    }

    /**
     * If the base plugin has not registered its component, the cast yields null and the exit guide
     * is silently skipped.
     */
    override fun handleExitGame() {
        val component =
            ComponentRegistry.getInstance().getComponent(ComponentRegistry.COMPONENT_BASE) as Components.BaseComponent?


        component?.launchExitGuide(context)
    }

    override fun initialize(context: Context) {
        super.initialize(context)

        // 注册Host组件
        val hostComponent = PluginHostImpl(this, this)
        ComponentRegistry.getInstance()
            .registerComponent(ComponentRegistry.COMPONENT_HOST, hostComponent)

        // 插件加载初始化
        pluginLoader = PluginLoader(context)

        // 版本检测初始化
        updateChecker = UpdateChecker(context)

        // On error no plugin list exists, so asyncLoadPluginsQuickly runs without one; on success
        // the fetched plugin list goes to asyncLoadPlugins.
        updateChecker.fetchVersionInfo(error = {
            Log.e(TAG, "获取新版本信息失败，加载本地插件")

            pluginLoader.asyncLoadPluginsQuickly()


        }, success = { plugins ->

            pluginLoader.asyncLoadPlugins(plugins)

        })





    }

    override fun launchLogin() {
        if (loggedIn) {
            Log.w(TAG, "已登录，请勿重复调用登录接口!")
            return
        }

        // If plugins are already loaded, login opens at once; otherwise a callback defers it until
        // loading finishes.
        if (pluginLoader.loadSuccess) {
            launchLoginComponent()
        } else {
            pluginLoader.setCallback(object : LoadCallback<Boolean> {
                override fun onSuccess(data: Boolean) {
                    loadingDialog?.dismiss()
                    launchLoginComponent()
                }

                // Calls requestLoad to retry. The dialog is not dismissed on this path, so it
                // stays up while the retry runs.
                override fun onFailure(code: Int, message: String) {
                    Log.e(TAG, "SDK内插件加载失败，检查SDK是否正确初始化！")

                    pluginLoader.requestLoad()

                }

            })
            // Uses the Material alert theme on API 21 and above and a Holo dialog theme below
            // that.
            val progressDialogThemeId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                android.R.style.Theme_Material_Light_Dialog_Alert
            } else {
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth
            }
            // The dialog cannot be cancelled and has no progress value, so the user waits until
            // onSuccess dismisses it.
            loadingDialog = ProgressDialog(mainActivity, progressDialogThemeId).apply {
                setMessage("资源加载中……")
                setCancelable(false)
                isIndeterminate = true
            }
            loadingDialog!!.show()

        }


    }

    override fun launchPay(payRequest: PayRequest) {


        // All eight fields are checked before the login state, so a request with an empty orderId
        // throws even while logged out.
        if (payRequest.orderId.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#orderId is null or empty.")
        }

        if (payRequest.productId.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#productId is null or empty.")
        }

        if (payRequest.productName.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#productName is null or empty.")
        }
        if (payRequest.productDesc.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#productDesc is null or empty.")
        }
        if (payRequest.serverId.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#serverId is null or empty.")
        }
        if (payRequest.serverName.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#serverName is null or empty.")
        }
        if (payRequest.roleId.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#roleId is null or empty.")
        }
        if (payRequest.roleName.isNullOrEmpty()) {
            throw IllegalArgumentException("PayRequest#roleName is null or empty.")
        }


        // A well-formed request made while logged out is dropped after logging an error, with no
        // exception and no callback.
        if (!loggedIn) {
            Log.e(TAG, "支付接口需登录后调用")
            return
        }

        val component =
            ComponentRegistry.getInstance().getComponent(ComponentRegistry.COMPONENT_PAY) as Components.PayComponent?


        component?.launchPay(context, payRequest)
    }

    override fun launchRealnameAuth() {

        if (!loggedIn) {
            Log.e(TAG, "接口需登录后调用")
            return
        }


        // A null loginUser counts as not authenticated, so the real-name component is still
        // launched.
        if (loginUser?.isRealnameAuth ?: false) {
            Log.e(TAG, "已通过实名认证")
            return
        }

        val component =
            ComponentRegistry.getInstance().getComponent(ComponentRegistry.COMPONENT_BASE) as Components.BaseComponent?


        component?.launchRealnameAuth(context)

    }

    override fun logout() {
        Log.d(TAG, "Call logout from cp.")
        // Clearing the floater means the next login success builds a fresh one instead of reusing
        // the hidden one.
        floater?.hide()
        floater = null

        super.logout()
    }

    override fun onExitGame() {
        floater?.hide()
        floater = null
        super.onExitGame()
    }

    override fun onInternalLogout() {
        Log.d(TAG, "Call logout from user center.")
        floater?.hide()
        floater = null
        super.onInternalLogout()
    }

    /**
     * The base class records the login first, then the floater is built from the login component.
     */
    override fun onLoginSuccess(userInfo: UserInfo) {
        super.onLoginSuccess(userInfo)


        val component =
            ComponentRegistry.getInstance().getComponent(ComponentRegistry.COMPONENT_LOGIN) as Components.LoginComponent?

        floater = component?.newFloater()

        // Without a main activity the floater is still kept but not shown; pause and resume calls
        // still reach it.
        val activity = mainActivity ?: return
        floater?.show(activity)
    }

    override fun onMainActivityCreate(activity: Activity) {
        super.onMainActivityCreate(activity)

        // updateChecker comes from initialize, so that must run before the main activity is
        // created.
        updateChecker.attachActivity(activity)


    }

    /**
     * Does nothing when no floater exists, such as before login.
     */
    override fun onMainActivityPause() {
        floater?.onPause()
    }

    override fun onMainActivityResume() {
        floater?.onResume()
    }

    override fun onRequestPermissionsFinished() {
        // Each call builds a new AppInitializer, so repeated permission results start it again.
        runStartupCheck()

    }

    override fun reportRoleInfo(roleInfo: RoleInfo) {

        // Every string field must be non-empty, and createdTime must be positive. For example,
        // createdTime = 0 throws even when every string is set.
        if (roleInfo.id.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#id is null or empty.")
        }

        if (roleInfo.cpUid.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#cpUid is null or empty.")
        }

        if (roleInfo.name.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#name is null or empty.")
        }

        if (roleInfo.serverId.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#serverId is null or empty.")
        }

        if (roleInfo.serverName.isNullOrEmpty()) {
            throw IllegalArgumentException("RoleInfo#serverName is null or empty.")
        }


        if (roleInfo.createdTime <= 0) {
            throw IllegalArgumentException("RoleInfo#createdTime must > 0.")
        }
        // Reports made while logged out pass validation but are then ignored without logging
        // anything.
        if (loggedIn) {

            if (roleInfoReporter == null) {
                roleInfoReporter = RoleInfoReporter()
            }

            roleInfoReporter!!.reportRoleInfo(roleInfo)

        }

    }

    /**
     * The floater hooks are no-ops whenever no floater is held.
     */
    override fun toggleFloater() {
        floater?.toggle()
    }

    override fun updateFloater() {
        floater?.update()
    }

    // 启动登录插件
    private fun launchLoginComponent() {
        // A missing login component is reported through EventDispatcher as a login failure, so the
        // caller still gets a result.
        val component =
            ComponentRegistry.getInstance().getComponent(ComponentRegistry.COMPONENT_LOGIN) as Components.LoginComponent?

        if (component != null) {
            component.launchLogin(context)
        } else {
            Log.e(TAG, "login插件未加载")
            EventDispatcher.notifyLoginFailure()
        }
    }


    /**
     * The initializer gets the SDK context rather than an activity.
     */
    private fun runStartupCheck() {
        val initializer = AppInitializer(context)
        initializer.start()
    }
}
