/*
 * Singleton hub between the game and the user component that is loaded at runtime. init stores the
 * activity, fills the component factory and then has KUser build the user component, which
 * registers itself here as the activity callback. Lifecycle calls from the host activity go to
 * activityCallback, and result events raised by the component go to the game's listener. Each
 * forwarder does nothing while its target is unset.
 */
package com.dranemex.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.dranemex.game.sdk.base.IActivityListener;
import com.dranemex.game.sdk.base.IKSDKListener;

public class KSDK extends Thread {
	/**
	 * Same key that KComponentFactory registers its default UserHandler entry under.
	 */
	public static final int TYPE_USER = 1;

	private static KSDK instance = null;
	private IActivityListener activityCallback;
	/**
	 * KComponentFactory passes this activity, not its own field, to component constructors.
	 */
	private Activity context;
	private IKSDKListener listener;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
	 * runOnMainThread.
	 */
	private Handler mainThreadHandler;

	private KSDK() {
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static KSDK getInstance() {
		if (null == instance) {
			instance = new KSDK();
		}
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Order matters: the activity must be set and the factory table filled before KUser.init asks
	 * for type 1, or the user component comes back null.
	 */
	public void init(Activity context) {
		this.context = context;
		KComponentFactory.getInstance().init(context);
		KUser.getInstance().init();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		if (activityCallback != null) {
			activityCallback.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onExit() {
		if (listener != null) {
			listener.onExit();
		}
	}

	public void onInitResult(String result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onLoginResult(KLoginResult loginResult) {
		if (listener != null) {
			listener.onLoginResult(loginResult);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(newIntent);
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onPayResult(KPayResult payResult) {
		if (listener != null) {
			listener.onPayResult(payResult);
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (activityCallback != null) {
			activityCallback.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onShowLocalExit() {
		if (listener != null) {
			listener.onShowLocalExit();
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onSwitchLogin() {
		if (listener != null) {
			listener.onSwitchLogin();
		}
	}

	/**
	 * Work is queued, not run inline, even when the caller is already on the main thread. The
	 * activity's runOnUiThread is used only if no handler exists.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (null != mainThreadHandler) {
			mainThreadHandler.post(runnable);
		} else if (null != context) {
			context.runOnUiThread(runnable);
		}
	}

	/**
	 * One slot only: a later call replaces the earlier callback, and null turns lifecycle
	 * forwarding off.
	 */
	public void setActivityCallback(IActivityListener activityCallback) {
		this.activityCallback = activityCallback;
	}

	/**
	 * Same single-slot rule for the game's result listener.
	 */
	public void setSDKListener(IKSDKListener listener) {
		this.listener = listener;
	}

}
