/*
 * Callbacks through which results reach the game. Init arrives as plain text, login and pay arrive
 * as KLoginResult and KPayResult, and the exit, logout and switch events carry no data.
 */
package com.dranemex.game.sdk.base;

import com.dranemex.game.sdk.KLoginResult;
import com.dranemex.game.sdk.KPayResult;

/**
 * SDK results that KSDK passes to the game.
 */
public interface IKSDKListener {
	void onExit();

	void onInitResult(String result);

	void onLoginResult(KLoginResult loginResult);

	void onLogout();

	void onPayResult(KPayResult payResult);

	void onShowLocalExit();

	void onSwitchLogin();
}
