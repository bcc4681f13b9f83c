/*
 * Static helpers for an Android app: reading manifest meta-data values, hashing strings to hex
 * MD5, building order ids, checking connectivity, and showing a splash image from the asset
 * "channel_splash.png". The methods share no state. loadSplasView and showChannelSplash read the
 * same asset: the first applies it to a view the caller supplies, and the second puts it in a
 * dialog that closes itself after a delay.
 */
package com.dranemex.helper.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Helper {

	/**
	 * Returns the manifest meta-data value for key as a string, or "" when the key, the whole
	 * meta-data bundle or the package is missing; non-string values go through toString, so an
	 * integer 123 comes back as "123".
	 */
	public static String getMeteDataByKey(Context context, String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object obj = appInfo.metaData.get(key);
				if (obj == null) {
					return "";
				}
				String value = obj.toString();
				// A leading "<a>" is dropped, so "<a>42" yields "42".
				if (value.startsWith("<a>")) {
					value = value.substring(3);
				}
				return value;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("can not get the meta data key: " + key);
			e.printStackTrace();
		}
		return "";
	}

	public static class MD5 {

		private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		/**
		 * Hashes the key's bytes in the platform default charset and returns 32 lowercase hex
		 * characters; if MD5 is unavailable the key itself is returned unchanged.
		 */
		public static String getHash(String key) {
			String cacheKey;
			try {
				final MessageDigest mDigest = MessageDigest.getInstance("MD5");
				mDigest.update(key.getBytes());
				cacheKey = toHexString(mDigest.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				cacheKey = key;
			}
			return cacheKey;
		}

		public static final String getMD5(String string) {
			return getHash(string);
		}

		public static String toHexString(byte[] b) {
			StringBuilder sb = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// Masking before the shift keeps a signed byte's sign bits out of the index: byte
				// 0xAB (-85) gives high nibble 10, so 'a', and low nibble 11, so 'b'.
				sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
				sb.append(HEX_DIGITS[b[i] & 0x0f]);
			}
			return sb.toString();
		}
	}

	public interface PrePayListener {
		/**
		 * 预支付完成
		 *
		 * @param rawPayData 返回的支付数据
		 */
		public void onPrePayFinish(String rawPayData);
	}

	/**
	 * 14 timestamp digits plus a random number in 1000..9999 give 18 characters, so the loop body
	 * normally runs once.
	 */
	public static String getOrderId() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String order = null;
		do {
			order = dateFormat.format(System.currentTimeMillis())
					+ String.valueOf((int) (Math.random() * 9000 + 1000));
		} while (order.length() < 18);
		return order;
	}

	/**
	 * True as soon as any network reported by the connectivity service is CONNECTED; false when
	 * the service or its list is absent.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null) {
			return false;
		} else {
			@SuppressWarnings("deprecation")
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Sets the decoded asset as the view's background and reports its shape from the sizes
	 * decodeStream fills into options: 0 when wider than tall, 1 otherwise (a square counts as 1),
	 * and -1000 when the asset cannot be opened.
	 */
	public static int loadSplasView(Context context, View splashView) {
		try (InputStream is = context.getAssets().open("channel_splash.png")) {
			if (is != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory
						.decodeStream(is, null, options);
				Drawable drawable = new BitmapDrawable(bitmap);
				splashView.setBackground(drawable);
				if (options.outWidth > options.outHeight) {
					return 0;
				} else {
					return 1;
				}
			}

		} catch (IOException e) {
			Logger.w("IOException: not find channel_splash.png image");
		}
		return -1000;
	}

	public static void showChannelSplash(Context context,
										 long ShowTime) {
		RelativeLayout sdk_splash_relativelayout = new RelativeLayout(context);
		try (InputStream is = context.getAssets().open("channel_splash.png")) {
			Drawable drawable = new BitmapDrawable(is);
			sdk_splash_relativelayout.setBackground(drawable);
		} catch (IOException e) {
			Logger.w("IOException: not find channel_splash.png picture !");
		}
		// The dialog is shown even when the asset is missing, with an empty layout.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(sdk_splash_relativelayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		// A Handler built without arguments binds to the calling thread's Looper, so this must run
		// on a thread that has one, such as the main thread; the dialog is dismissed ShowTime
		// milliseconds after it is shown.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, ShowTime);

	}

}
