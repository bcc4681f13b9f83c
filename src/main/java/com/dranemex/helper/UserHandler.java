/*
 * User component that factory type 1 builds by reflection through UserHandler(Activity).
 * Construction registers it as KSDK's activity callback and then starts platform init through a
 * new UnityPluginInterface. Each game call is forwarded to that interface with the stored
 * activity, and success callbacks are turned into KSDK events for the game's listener. Login and
 * pay cancels and failures are only logged or ignored, and so is an exit cancel, so the game hears
 * only of success.
 */
package com.dranemex.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dranemex.game.sdk.KLoginResult;
import com.dranemex.game.sdk.KPayResult;
import com.dranemex.game.sdk.KSDK;
import com.dranemex.game.sdk.base.IActivityListener;
import com.dranemex.game.sdk.base.IKUser;
import com.dranemex.helper.Listener.ExitListener;
import com.dranemex.helper.Listener.InitListener;
import com.dranemex.helper.Listener.LoginListener;
import com.dranemex.helper.Listener.LogoutListener;
import com.dranemex.helper.Listener.PayListener;
import com.dranemex.helper.utils.Logger;

public class UserHandler implements IKUser, IActivityListener {
	private Activity context;
	/**
	 * Created by initSDK during construction and used for every later call.
	 */
	private UnityPluginInterface mPluginInterface;

	public UserHandler(Activity context) {
		this.context = context;
		// From here on, KSDK forwards lifecycle calls to this object. The forwarders check
		// mPluginInterface for null because it is assigned only inside initSDK.
		KSDK.getInstance().setActivityCallback(this);
		initSDK(context);
	}

	@Override
	public void commonCall(String functionName, String functionParams) {
	}

	@Override
	public void exit() {
		// mPluginInterface is assigned during construction, so it is set whenever this method can
		// be reached.
		mPluginInterface.SDKExit(context, new ExitListener() {
			@Override
			public void onExitCancel() {
			}

			@Override
			public void onExitSuccess() {
				// onExitSuccess becomes KSDK.onExit, and the platform's request for a local exit
				// dialog becomes onShowLocalExit.
				KSDK.getInstance().onExit();
			}

			@Override
			public void onShowLocalExit() {
				KSDK.getInstance().onShowLocalExit();
			}
		});
	}

	public void initSDK(Activity activity) {
		mPluginInterface = new UnityPluginInterface();
		// No extra info is sent on init, and the listener stays registered for later account
		// events.
		mPluginInterface.SDKInit(activity, null, new InitListener() {
			@Override
			public void onInitFailed() {
				KSDK.getInstance().onInitResult("failed");
			}

			@Override
			public void onInitSuccess(String msg) {
				// The uid or message received is dropped; the game gets only the fixed string
				// "success", or "failed" above.
				KSDK.getInstance().onInitResult("success");
			}

			@Override
			public void onLogoutSuccess() {
				KSDK.getInstance().onLogout();
			}

			@Override
			public void onSwitchAccountFailed(int code) {
				// A failed switch is still reported as a logout, the same as a successful one.
				KSDK.getInstance().onLogout();
			}

			@Override
			public void onSwitchAccountSuccess(String msg) {
				KSDK.getInstance().onLogout();
			}
		});
	}

	@Override
	public void login(String loginParams) {
		// loginParams go to SDKLogin unchanged as its extraInfo.
		mPluginInterface.SDKLogin(context, loginParams, new LoginListener() {

			@Override
			public void onLoginCancel() {
			}

			@Override
			public void onLoginSuccess(KLoginResult loginResult) {
				// Only a successful login reaches the game; a cancel is ignored and a failure is
				// only logged.
				KSDK.getInstance().onLoginResult(loginResult);
			}

			@Override
			public void onloginFailed(int code) {
				Logger.d("login failed");
			}
		});
	}

	@Override
	public void logout() {
		mPluginInterface.SDKLogout(context, new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				KSDK.getInstance().onLogout();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPluginInterface != null) {
			mPluginInterface.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mPluginInterface != null) {
			mPluginInterface.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onDestroy() {
		if (mPluginInterface != null) {
			mPluginInterface.onDestroy();
		}
	}

	@Override
	public void onEnterGameCompleted() {
		// With a null listener, no completion result is handled here.
		mPluginInterface.SDKOnEnterGameCompleted(context, null);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		if (mPluginInterface != null) {
			mPluginInterface.onNewIntent(newIntent);
		}
	}

	@Override
	public void onPause() {
		if (mPluginInterface != null) {
			mPluginInterface.onPause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (mPluginInterface != null) {
			mPluginInterface.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	@Override
	public void onRestart() {
		if (mPluginInterface != null) {
			mPluginInterface.onRestart();
		}
	}

	@Override
	public void onResume() {
		if (mPluginInterface != null) {
			mPluginInterface.onResume();
		}
	}

	@Override
	public void onStart() {
		if (mPluginInterface != null) {
			mPluginInterface.onStart();
		}
	}

	@Override
	public void onStop() {
		if (mPluginInterface != null) {
			mPluginInterface.onStop();
		}
	}

	@Override
	public void pay(String payParams) {
		mPluginInterface.SDKPay(context, payParams, new PayListener() {

			@Override
			public void onPayCancel() {
				Logger.d("pay cancel");
			}

			@Override
			public void onPayFailed() {
				Logger.d("pay failed : ");
			}

			@Override
			public void onPaySuccess(KPayResult payResult) {
				// Only a successful payment reaches KSDK; a cancel or failure is only logged and
				// the game's listener hears nothing.
				KSDK.getInstance().onPayResult(payResult);
			}
		});
	}

	@Override
	public void showAccountCenter() {
		mPluginInterface.SDKShowAccountCenter(context);
	}

	@Override
	public void submitExtraData(String extraData) {
		mPluginInterface.SDKSubmitExtraData(context, extraData);
	}

	@Override
	public void switchLogin() {
		// The result of a switch is reported to the game as a logout through onLogoutSuccess.
		mPluginInterface.SDKSwitchLogin(context, new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				KSDK.getInstance().onLogout();
			}
		});
	}
}
