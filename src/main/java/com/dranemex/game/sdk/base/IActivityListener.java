/*
 * Declares callbacks named after the Activity methods they mirror. An implementer receives the
 * host activity's results, permission answers, configuration changes and lifecycle steps, each
 * with the same arguments the activity got.
 */
package com.dranemex.game.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle events that KSDK forwards to the user component.
 */
public interface IActivityListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Unlike UnityBaseInterface, this listener also receives back presses.
	 */
	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onDestroy();

	void onNewIntent(Intent newIntent);

	void onPause();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onRestart();

	void onResume();

	void onStart();

	void onStop();
}
