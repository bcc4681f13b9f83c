/*
 * Hands the base context and then the application to KYGameFxSdk at process start, each after the
 * framework's own step and before any activity is created.
 */
package com.dranemex.helper;

import android.app.Application;
import android.content.Context;

import com.valmelor.fx.gamesdk.KYGameFxSdk;

public class KGameApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		KYGameFxSdk.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		KYGameFxSdk.initialize(this);
	}
}
