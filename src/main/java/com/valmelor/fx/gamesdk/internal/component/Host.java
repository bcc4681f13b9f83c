/*
 * Contract a channel implementation calls back into: app and channel identifiers, the context and
 * main activity, result callbacks for login, pay, exit and real-name auth, and two server requests
 * whose outcomes come back through a LoadCallback.
 */
package com.valmelor.fx.gamesdk.internal.component;

import android.app.Activity;
import android.content.Context;

import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.UserInfo;
import com.valmelor.fx.gamesdk.internal.LoadCallback;
import com.valmelor.fx.gamesdk.internal.fx.FxOrder;
import com.valmelor.fx.gamesdk.internal.fx.FxUser;
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi;

import java.util.Map;

@PluginApi
public interface Host extends Component {
    int getFxChannelId();
    int getFxAppId();
    String getFxAppKey();
    int getAppId();
    String getAppKey();
    String getChannelId();

    Context getContext();
    Activity getMainActivity();

    void onLoginSuccess(UserInfo user);
    void onNewRegisterUser();
    void onLoginFailed();
    /**
     * Pay success is identified by the integer Fx order id, and failure only by a message.
     */
    void onPaySuccess(int fxOrderId);
    void onPayFailed(String errMsg);
    void onExitGame();
    void onRealnameAuthSuccess(int age, boolean dispatch);
    void onInternalLogout();

    /**
     * 启动服务器登录
     * @param params 登录必要参数
     * @param callback 登录结果回调
     */
    void startFxLogin(Map<String, String> params, LoadCallback<FxUser> callback);

    /**
     * 生成订单.
     *
     * @param payRequest 支付请求
     * @param params 生成订单必要参数
     * @param callback 订单生成结果回调
     */
    void startFxOrder(PayRequest payRequest,
                      Map<String, String> params,
                      LoadCallback<FxOrder> callback);
}
