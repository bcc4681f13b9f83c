/*
 * Reads text assets through the activity held by KSDK, so KSDK.init must have run first.
 */
package com.dranemex.game.sdk;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class KTools {

	public static AssetManager getAssets() {
		return KSDK.getInstance().getContext().getAssets();
	}

	/**
	 * Returns the whole text with a newline after each line. Because every exception is caught
	 * here, a missing asset or a failed read yields an empty string.
	 */
	public static String readFromAssets(String path) {
		String result = "";
		try {
			AssetManager assetManager = getAssets();
			try (InputStream inputStream = assetManager.open(path)) {
				result = readTextFromSDCard(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each original line ending becomes a single newline.
	 */
	public static String readTextFromSDCard(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
