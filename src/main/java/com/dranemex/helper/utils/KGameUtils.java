/*
 * Answers version, name and package queries about the running app. A single lazily made instance
 * holds the application context, so the first caller's context fixes it and later context
 * arguments are ignored. The version code and app name come from PackageKt, while the version name
 * comes from PackageInfo.
 */
package com.dranemex.helper.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valmelor.fx.gamesdk.util.PackageKt;

/**
 * The game's package facts, read from the PackageManager.
 */
public class KGameUtils {
	private static KGameUtils instance = null;
	private final Context context;

	private KGameUtils(Context context) {
		// Keeping the application context means the shared instance never holds on to the activity
		// that first asked.
		this.context = context.getApplicationContext();
	}

	public static KGameUtils getInstance(Context context) {
		if (null == instance) {
			instance = new KGameUtils(context);
		}
		return instance;
	}

	private PackageInfo getPackageInfo() {
		try {
			// Flags 0 ask for the basic PackageInfo only. A missing package becomes an unchecked
			// IllegalStateException, so callers need no try block.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The version code as text, for example "220110".
	 */
	public String getGameBuild() {
		// The number is turned into text, so version code 220110 comes back as "220110".
		return String.valueOf(PackageKt.getAppVersionCode(context));
	}

	public String getGameVersion() {
		return getPackageInfo().versionName;
	}

	public String gameName() {
		return PackageKt.getAppName(context);
	}

	public String getGameBundle() {
		return context.getPackageName();
	}
}
