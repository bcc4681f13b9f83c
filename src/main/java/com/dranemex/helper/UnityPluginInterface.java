/*
 * Adapts the UnityBaseInterface calls onto the PlatformState singleton. The SDK methods pass the
 * activity, their arguments and the listener straight through, so every result callback comes from
 * PlatformState. Each lifecycle override runs the base class handler first and then
 * PlatformState's, so the base behaviour always comes before the platform's.
 */
package com.dranemex.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dranemex.channel.PlatformState;
import com.dranemex.helper.Listener.ExitListener;
import com.dranemex.helper.Listener.InitListener;
import com.dranemex.helper.Listener.LoginListener;
import com.dranemex.helper.Listener.LogoutListener;
import com.dranemex.helper.Listener.PayListener;
import com.dranemex.helper.base.UnityBaseInterface;

public class UnityPluginInterface extends UnityBaseInterface {

	@Override
	public void SDKExit(Activity activity, ExitListener listener) {
		// The listener is handed over as is; UserHandler relies on its callbacks to reach KSDK.
		PlatformState.getInstance().exit(activity, listener);

	}

	@Override
	public void SDKInit(Activity activity, String extraInfo,
			InitListener listener) {
		// Only the activity and listener are passed on; extraInfo is not.
		PlatformState.getInstance().init(activity, listener);

	}

	@Override
	public void SDKLogin(Activity activity, String extraInfo,
			LoginListener listener) {
		// extraInfo carries the game's login parameters from UserHandler.login unchanged.
		PlatformState.getInstance().login(activity, extraInfo, listener);

	}

	@Override
	public void SDKLogout(Activity activity, LogoutListener listener) {
		PlatformState.getInstance().logout(activity, listener);

	}

	@Override
	public void SDKOnEnterGameCompleted(Activity activity,
			LogoutListener listener) {
		// UserHandler calls this with a null listener, so PlatformState receives null on that
		// path.
		PlatformState.getInstance().onEnterGameCompleted(activity, listener);
	}

	@Override
	public void SDKPay(Activity activity, String payInfo, PayListener listener) {
		// payInfo is the string from KUser.pay, passed on unchanged.
		PlatformState.getInstance().pay(activity, payInfo, listener);

	}

	@Override
	public void SDKPostGiftCode(Activity activity, String giftCode) {

	}

	@Override
	public void SDKShowAccountCenter(Activity activity) {

	}

	@Override
	public void SDKSubmitExtraData(Activity activity, String extraData) {
		PlatformState.getInstance().submitExtraData(activity, extraData);

	}

	@Override
	public void SDKSwitchLogin(Activity activity, LogoutListener listener) {
		// The outcome of an account switch comes back only through this LogoutListener.
		PlatformState.getInstance().switchAccount(activity, listener);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Base handler first, then the platform's: every lifecycle override below keeps this
		// order.
		super.onActivityResult(requestCode, resultCode, data);
		PlatformState.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformState.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlatformState.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		PlatformState.getInstance().onNewIntent(newIntent);
	}

	@Override
	public void onPause() {
		super.onPause();
		PlatformState.getInstance().onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PlatformState.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		PlatformState.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		PlatformState.getInstance().onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		PlatformState.getInstance().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		PlatformState.getInstance().onStop();
	}
}
