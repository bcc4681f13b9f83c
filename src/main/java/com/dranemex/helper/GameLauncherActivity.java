/*
 * Launch activity that may show a splash, then starts the next activity and finishes itself. The
 * target class name comes from a string resource looked up by name. If the cmccEnterName resource
 * exists its value is used; otherwise the value of gameClassName is used. With a splash the switch
 * waits 2000 ms, and without one it happens at once.
 */
package com.dranemex.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.dranemex.helper.utils.Define;
import com.dranemex.helper.utils.Helper;
import com.dranemex.helper.utils.SplashView;
import com.smarx.notchlib.NotchScreenManager;

public class GameLauncherActivity extends Activity {

	/**
	 * getIdentifier returns 0 when no string resource has that name, and 0 selects the game-class
	 * path.
	 */
	private int getResId() {
		return getResources().getIdentifier(
				new String(Define.cmccEnterName), "string", getPackageName());
	}

	private void switch2NextView() {
		int gameClassId = getResources().getIdentifier(
				new String(Define.gameClassName), "string", getPackageName());
		String className = getString(gameClassId);
		Intent intent = this.getIntent();
		// A launcher intent is replaced by a fresh one so the MAIN action is not carried over. Any
		// other intent keeps its action, data and extras for the game activity.
		if (intent.toString().contains("act=android.intent.action.MAIN")) {
			intent = new Intent();
		}
		intent.setClassName(getPackageName(), className);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Always uses a new intent, so nothing from the launch intent is passed on this path.
	 */
	private void switchCMCCView() {
		int gameClassId = getResources().getIdentifier(
				new String(Define.cmccEnterName), "string", getPackageName());
		String className = getString(gameClassId);
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), className);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SplashView splashView = new SplashView(this);

		NotchScreenManager.getInstance().setDisplayInNotch(this);

		// -1000: no splash to show, go on at once
		int ret = Helper.loadSplasView(this, splashView);
		if (ret == -1000) {
			if (getResId() == 0) {
				switch2NextView();
			} else {
				switchCMCCView();
			}
			return;
		}
		// Any value other than -1000 is taken as an orientation constant for the splash screen.
		setRequestedOrientation(ret);
		setContentView(splashView);

		// 2 秒后跳转到下一界面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getResId() == 0) {
					switch2NextView();
				} else {
					switchCMCCView();
				}
			}
		}, 2000);
	}
}
