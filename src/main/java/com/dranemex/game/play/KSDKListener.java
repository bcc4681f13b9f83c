/*
 * Forwards each SDK event to the Unity side by calling sendCallback on the shared KUnityContext
 * with a fixed event key and a payload. Login and pay send the result object's ToString text, init
 * sends its raw string, and events that carry no data send an empty JSON object.
 */
package com.dranemex.game.play;

import com.dranemex.game.sdk.KLoginResult;
import com.dranemex.game.sdk.KPayResult;
import com.dranemex.game.sdk.base.IKSDKListener;

public class KSDKListener implements IKSDKListener {
    /**
     * Activity that owns the Unity player; every event from the SDK passes through it.
     */
    private KUnityContext context;

    public KSDKListener(KUnityContext ctx) {
        context = ctx;
    }

    @Override
    public void onExit() {
        context.sendCallback("SDK_EXIT_RET", "{}");
    }

    @Override
    public void onInitResult(String ret) {
        context.sendCallback("SDK_INIT_RET", ret);
    }

    @Override
    public void onLoginResult(KLoginResult ret) {
        context.sendCallback("SDK_LOGIN_RET", ret.ToString());
    }

    @Override
    public void onLogout() {
        context.sendCallback("SDK_LOGOUT_RET", "{}");
    }

    @Override
    public void onPayResult(KPayResult ret) {
        context.sendCallback("SDK_PAY_RET", ret.ToString());
    }

    @Override
    public void onShowLocalExit() {
        context.sendCallback("SDK_SHOW_LOCAL_EXIT", "{}");
    }

    @Override
    public void onSwitchLogin() {
        context.sendCallback("SDK_SWITCH_LOGIN_RET", "{}");
    }

}
