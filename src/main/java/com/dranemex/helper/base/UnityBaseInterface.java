/*
 * Base for one platform's SDK bridge. A subclass must implement every SDK call and sends its
 * outcome back through the listener passed in, for example a LoginListener for SDKLogin. The
 * lifecycle hooks have empty bodies, so a subclass overrides only the ones its platform needs; the
 * Activity must forward these events for the overrides to run.
 */
package com.dranemex.helper.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dranemex.helper.Listener.ExitListener;
import com.dranemex.helper.Listener.InitListener;
import com.dranemex.helper.Listener.LoginListener;
import com.dranemex.helper.Listener.LogoutListener;
import com.dranemex.helper.Listener.PayListener;

/**
 * The SDK calls a platform answers, and the lifecycle events it may follow; the lifecycle
 * methods do nothing here.
 */
public abstract class UnityBaseInterface {

	public abstract void SDKExit(Activity activity, ExitListener listener);

	public abstract void SDKInit(Activity activity, String extraInfo, InitListener listener);

	public abstract void SDKLogin(Activity activity, String extraInfo, LoginListener listener);

	public abstract void SDKLogout(Activity activity, LogoutListener listener);

	/**
	 * Receives a LogoutListener rather than a result listener of its own, as SDKLogout and
	 * SDKSwitchLogin do.
	 */
	public abstract void SDKOnEnterGameCompleted(Activity activity, LogoutListener listener);

	public abstract void SDKPay(Activity activity, String payInfo, PayListener listener);

	/**
	 * SDKPostGiftCode, SDKShowAccountCenter and SDKSubmitExtraData get no listener, so they have
	 * no channel for reporting a result back.
	 */
	public abstract void SDKPostGiftCode(Activity activity, String giftCode);

	public abstract void SDKShowAccountCenter(Activity activity);

	public abstract void SDKSubmitExtraData(Activity activity, String extraData);

	public abstract void SDKSwitchLogin(Activity activity, LogoutListener listener);

	/**
	 * The hooks from here on do nothing unless overridden. There is no back-press hook, unlike
	 * IActivityListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent newIntent) {
	}

	public void onPause() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
