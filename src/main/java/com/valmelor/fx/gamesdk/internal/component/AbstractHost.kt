/*
 * Base Host that reads app ids, keys and channel from SdkConfig, manifest metadata and
 * ChannelUtils, and takes context and main activity from the wrapped GameHost. Login success goes
 * both to EventDispatcher and to the delegate. Login failure, pay success and pay failure go only
 * to EventDispatcher, while logout, real-name auth and exit go only to the delegate. Fx login and
 * order requests run through one FxRequester owned by each instance. Subclasses can override the
 * non-final callbacks, but an override that skips super loses that dispatch.
 */
package com.valmelor.fx.gamesdk.internal.component

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.valmelor.fx.gamesdk.PayRequest
import com.valmelor.fx.gamesdk.UserInfo
import com.valmelor.fx.gamesdk.internal.EventDispatcher
import com.valmelor.fx.gamesdk.internal.LoadCallback
import com.valmelor.fx.gamesdk.internal.SdkConfig
import com.valmelor.fx.gamesdk.internal.fx.FxOrder
import com.valmelor.fx.gamesdk.internal.fx.FxRequester
import com.valmelor.fx.gamesdk.internal.fx.FxUser
import com.valmelor.fx.gamesdk.proguard.MetaDataReader.getMetaInt
import com.valmelor.fx.gamesdk.proguard.host.GameHost
import com.valmelor.fx.gamesdk.util.ChannelUtils

/**
 * 供 Host 复合用的抽象类.
 * 部分方法委托给 [GameHost], 登录与支付结果通过 [EventDispatcher] 分发.
 * 子类可根据需要重写非 final 的方法.
 */
abstract class AbstractHost(private val delegate: GameHost) : Host {

    /**
     * Created once per host and used by both startFxLogin and startFxOrder.
     */
    private val fxManager = FxRequester()

    final override fun getAppId(): Int = SdkConfig.getValmelorId(context)

    final override fun getAppKey(): String = SdkConfig.getValmelorKey(context)

    final override fun getFxAppId(): Int = SdkConfig.getKyGameId(context)

    final override fun getFxAppKey(): String = SdkConfig.getKyAppKey(context)

    /**
     * Read from manifest metadata under FX_CHANNEL_ID, unlike the other ids, which come from
     * SdkConfig.
     */
    final override fun getFxChannelId(): Int = getMetaInt(context, "FX_CHANNEL_ID")

    final override fun getChannelId(): String = ChannelUtils.getChannel(context)

    final override fun getContext(): Context = delegate.context

    final override fun getMainActivity(): Activity? = delegate.mainActivity

    override fun onLoginSuccess(userInfo: UserInfo) {
        // EventDispatcher is notified before the delegate sees the login.
        EventDispatcher.notifyLoginSuccess(userInfo)
        delegate.onLoginSuccess(userInfo)
    }

    /**
     * Final and empty, so new-registration events stop here and subclasses cannot handle them.
     */
    final override fun onNewRegisterUser() {}

    override fun onLoginFailed() {
        EventDispatcher.notifyLoginFailure()
    }

    override fun onPaySuccess(amount: Int) {
        // The amount is not passed on to listeners.
        EventDispatcher.notifyPaySuccess()
    }

    override fun onPayFailed(message: String) {
        EventDispatcher.notifyPayFailure(message)
    }

    override fun onInternalLogout() {
        delegate.onInternalLogout()
    }

    override fun onRealnameAuthSuccess(age: Int, dispatch: Boolean) {
        delegate.onRealnameAuthSuccess(age, dispatch)
    }

    final override fun startFxLogin(
        params: Map<String, String>,
        callback: LoadCallback<FxUser>
    ) {
        // The trailing lambda only shows a wrong-package-name toast; FxRequester decides when it
        // runs.
        fxManager.fetchUser(context, params, callback) {
            Toast.makeText(context, "包名错误", Toast.LENGTH_SHORT).show()
        }
    }

    final override fun startFxOrder(
        request: PayRequest,
        extras: Map<String, String>?,
        callback: LoadCallback<FxOrder>
    ) {
        fxManager.createOrder(context, request, extras, callback)
    }

    override fun onExitGame() {
        delegate.onExitGame()
    }
}
