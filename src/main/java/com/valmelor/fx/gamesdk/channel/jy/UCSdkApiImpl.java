/*
 * Connects the shared channel base class to the static UCGameSdk instance. Main-activity creation
 * starts SDK initialisation and registers an annotated event receiver, and the SDK reports init,
 * login, pay and exit outcomes back through it. Login results are forwarded to the host or to
 * server login via callFxLogin. The loggingIn flag is shared between launchLogin and the login
 * handlers, so only one channel login is pending at a time.
 */
package com.valmelor.fx.gamesdk.channel.jy;

import android.app.Activity;
import android.util.Log;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.UCOrientation;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.internal.fx.FxGameSdkApi;
import com.valmelor.fx.gamesdk.internal.fx.FxOrder;
import com.valmelor.fx.gamesdk.privacy.PrivacyDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UCSdkApiImpl extends FxGameSdkApi {

    private static final String TAG = "UCSdkApiImpl";
    /**
     * Held in a static field, so every instance of this class drives the same SDK object.
     */
    private static final UCGameSdk sUCSdk = UCGameSdk.defaultSdk();
    /**
     * Each method is bound to an SDK event by the number in its Subscribe annotation, and receives
     * nothing until registration in onMainActivityCreate.
     */
    private final SDKEventReceiver sdkEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        public void onInitSuccess() {
            Log.d(TAG, "onInitSuccess: SDK初始化成功");
            PrivacyDialog.show(getMainActivity(), null);
        }

        @Subscribe(event = 2)
        public void onInitFailed(String msg) {
            Log.d(TAG, "onInitFailed: UCGame SDK初始化失败====" + msg);
            // Initialisation is started again with the main activity; with no main activity there
            // is no retry.
            Activity activity = getMainActivity();
            if (activity != null) {
                initUcSdk(activity);
            }
        }

        @Subscribe(event = 4)
        public void onLoginSuccess(String msg) {
            loggingIn = false;
            Log.d(TAG, "onLoginSuccess: SDK登录成功 token = " + msg);
            Map<String, String> params = new HashMap<>();
            // The same token string is sent as both the uid and the session of the server login.
            params.put("issue_uid", msg);
            params.put("issue_session", msg);
            callFxLogin(params);
        }

        @Subscribe(event = 5)
        public void onLoginFailed(String msg) {
            loggingIn = false;
            Log.d(TAG, "onLoginFailed: 登录失败：" + msg);
            getHost().onLoginFailed();
        }

        @Subscribe(event = 7)
        public void onCreateOrderSucc(OrderInfo orderInfo) {
            // Order creation and pay-screen exit are only logged and never reach the host.
            Log.d(TAG, "onCreateOrderSucc: 九游下单成功");
        }

        @Subscribe(event = 8)
        public void onPayUserExit(OrderInfo orderInfo) {
            Log.d(TAG, "onPayUserExit: 九游支付界面退出");
        }

        @Subscribe(event = 15)
        public void onExitSuccess() {
            getHost().onExitGame();
        }

        @Subscribe(event = 13)
        public void onLogoutSuccess() {
            // SDK 登出成功
        }

    };
    private static final int UC_APP_ID = 1180320;
    /**
     * True while a channel login is pending. The login success and failure events clear it, and so
     * does a login call that throws.
     */
    private boolean loggingIn = false;

    @Override
    public void onMainActivityCreate(Activity activity) {
        super.onMainActivityCreate(activity);
        initUcSdk(activity);
        sUCSdk.registerSDKEventReceiver(sdkEventReceiver);
    }

    /**
     * Builds portrait game parameters with debug off; the outcome arrives through the init
     * handlers, and a thrown exception is only printed.
     */
    private void initUcSdk(Activity activity) {
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(UC_APP_ID);
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("debug", false);

        try {
            sUCSdk.initSdk(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void launchLogin() {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        try {
            sUCSdk.login(getMainActivity(), null);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared as the failed-login event does, and the host gets the same failure callback.
            loggingIn = false;
            getHost().onLoginFailed();
        }
    }

    @Override
    protected void launchChannelPay(final PayRequest payRequest, final FxOrder fxOrder) {
        startUcPay(payRequest, fxOrder);
    }

    /**
     * Maps the server order onto the pay parameters: order id, the amount with two decimals (6.5
     * becomes "6.50"), the order's channel access key and token as accountId and sign, and the
     * host's Fx app id as callbackInfo. Exceptions are only printed and reach no host callback.
     */
    void startUcPay(PayRequest payRequest, FxOrder fxOrder) {
        SDKParams params = new SDKParams();
        params.put("cpOrderId", fxOrder.getOrderId());
        // Fixed decimal point regardless of the device locale
        params.put("amount", String.format(Locale.US, "%.2f", fxOrder.getAmount()));
        params.put("accountId", fxOrder.getChannelAccessKey());
        params.put("sign", fxOrder.getChannelOrderToken());
        params.put("signType", "MD5");
        params.put("callbackInfo", String.valueOf(getHost().getFxAppId()));

        try {
            sUCSdk.pay(getMainActivity(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logout() {
        // The base class logout runs even if the channel logout threw.
        try {
            sUCSdk.logout(getMainActivity(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.logout();
    }

    @Override
    public void handleExitGame() {
        // The host hears of the exit only through the exit event handler.
        try {
            sUCSdk.exit(getMainActivity(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean requiredRequestPermissions() {
        return false;
    }
}
