/*
 * Collects device, package and runtime details on a background thread and reports them as JSON
 * strings, either to a CheckListener or, through reflection, to a Unity object named by init or
 * unity_init. check picks an operation by integer code, fills a JSONObject from helpers such as
 * getSign, getRunningApp, getFileMd5, getStarter and checkInternal, and then delivers the
 * serialized object. The mObjName and cached id fields are static and shared by all callers, so
 * init should run before any check whose result is meant to reach Unity. Helpers for MD5 hex
 * digests, DES encryption and native calls sit alongside.
 */
package com.dranemex.helper.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Printer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Indexed by a nibble value 0..15 in toHexString; uppercase, so a byte 0x3c becomes "3C".
	 */
	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private static final String TAG = "utils";

	/**
	 * Object name passed to UnitySendMessage; set by init or unity_init, read by sendMessage2Obj,
	 * and null until one of them runs.
	 */
	private static String mObjName;
	
	/**
	 * Hashes the string's bytes in the platform default charset, so non-ASCII text may hash
	 * differently across platforms; null in gives null out.
	 */
	public static final String MD5(String string) {
		if (string == null) {
			return null;
		}
		return MD5(string.getBytes());
	}

	/**
	 * Returns 32 uppercase hex characters for the 16-byte digest, or null if the digest cannot be
	 * computed.
	 */
	public static final String MD5(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHexString(digest.digest(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts a new thread on every call, so the listener runs off the calling thread and separate
	 * calls are not ordered. For ops 1 to 5 the JSON carries "action" plus op-specific fields and
	 * is both sent to Unity and passed to the listener; an unknown op still reports just the
	 * action. The device-check op reports only to the listener.
	 */
	public static void check(final Context ctx, final int op, final String payload,
			final CheckListener checkListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null unless the device-check branch set it, so the catch below reports
				// null for a failure in any other op.
				String result = null;
				try {
					JSONObject json = new JSONObject();
					json.put("action", op);
					switch (op) {
						case 1:// 签名、md5检查
							if (ctx != null) {
								String md5 = getAPKMd5(ctx);
								String sign = getSign(ctx,
										ctx.getPackageName());
								json.put("apk", md5);
								json.put("signature", sign);
							}
							break;
						case 2:// running app and service
							if (ctx != null) {
								// getRunningApp always fills both "app" and "service", so the
								// lookups below never return null.
								HashMap<String, List<String>> map = getRunningApp(ctx);
								JSONArray array = new JSONArray();
								for (String s : map.get("app")) {
									// Entries are "package:class"; an entry without a colon is
									// dropped, and a class name with further colons is cut at the
									// second part.
									String[] ss = s.split(":");
									if (ss.length > 1) {
										JSONObject j = new JSONObject();
										j.put("packagename", ss[0]);
										j.put("classname", ss[1]);
										array.put(j);
									}
								}
								json.put("app", array);

								array = new JSONArray();
								for (String s : map.get("service")) {
									String[] ss = s.split(":");
									if (ss.length > 1) {
										JSONObject j = new JSONObject();
										j.put("packagename", ss[0]);
										j.put("classname", ss[1]);
										array.put(j);
									}
								}
								json.put("service", array);
							}
							break;
						case 3:// root 字段，固定为空
							json.put("root", "");
							break;
						case 4:// 匹配指定so文件的md5
							// payload is a file path here; getFileMd5 gives null for a null, empty
							// or non-file path, and with org.json a null value leaves that key
							// out.
							JSONObject so = new JSONObject();
							so.put("name", payload);
							so.put("md5", getFileMd5(payload));
							json.put("dll", so);
							break;
						case 5:// 启动者包名
							// Only an Activity can report its caller; for any other context the
							// reply holds just the action.
							if (ctx instanceof Activity) {
								String starter = getStarter((Activity) ctx);
								if (starter != null) {
									String[] ss = starter.split(":");
									if (ss.length > 1) {
										json.put("packagename", ss[0]);
										json.put("classname", ss[1]);
									}
								}
							}
							break;
						case -1161903906:// 设备检查
							// This result goes straight to the listener, and the shared reporting
							// below is skipped by the op test.
							result = checkInternal(ctx, payload);
							Log.d("test", "checkResult=" + result);
							if (checkListener != null) {
								checkListener.onFinish(result);
							}
							break;
					}
					if (op != -1161903906) {
						Log.d(TAG, json.toString());
						sendMessage2Obj(json.toString());
						if (checkListener != null) {
							checkListener.onFinish(json.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (checkListener != null) {
						checkListener.onFinish(result);
					}
				}
			}
		}).start();
	}

	public interface CheckListener {
		void onFinish(String result);
	}

	/**
	 * Builds the device-check JSON. A null clear adds the extended fields (phone type, native
	 * signature, SIM details, product, device); a non-null clear keeps the basic set. Telephony
	 * sits in its own try, so a failure there still leaves sdk and model; a failure in the outer
	 * block returns whatever was added before it.
	 */
	private static final String checkInternal(Context ctx, String clear) {
		if (ctx == null) {
			return null;
		}

		JSONObject json = new JSONObject();
		// 屏幕信息
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int density = dm.densityDpi;

		// Width, height and density joined by colons, e.g. 1080 by 1920 at 480 dpi gives
		// "1080:1920:480".
		String scn_size = width + ":" + height + ":" + density;
		
		try{
			json.put("screen", scn_size);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		try {
			// Seconds since the epoch, narrowed to int.
			int now = (int) (System.currentTimeMillis() / 1000);
			json.put("timestamp", now);
			
			json.put("installid", id(ctx));
			
			try {
				TelephonyManager tm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceid = tm.getDeviceId();
				json.put("deviceid", deviceid);
				json.put("country",tm.getNetworkCountryIso());
				json.put("opcode",tm.getNetworkOperator());
				json.put("opname",tm.getNetworkOperatorName());
				json.put("nwtype",tm.getNetworkType());
				boolean wifi = checkWifiState(ctx);
				json.put("wifi",wifi);
				if (clear == null) {
					json.put("devicetype",tm.getPhoneType());
					// The native bytes are sent as URL-safe Base64; any exception from here on is
					// swallowed by the empty catch, skipping the remaining SIM fields.
					byte[] bs = checkSystemInfo(ctx);
					Log.d(TAG, "signature length:" + bs.length);
					Log.d(TAG, "signature string:"
							+ Base64.encodeToString(bs, Base64.URL_SAFE)
									.length());
					json.put("signature",
							Base64.encodeToString(bs, Base64.URL_SAFE));// 签名
					json.put("simcountry",tm.getSimCountryIso());
					json.put("simopcode",tm.getSimOperator());
					json.put("simopname",tm.getSimOperatorName());
					json.put("imsi",tm.getSubscriberId());
				}
			} catch (Exception ex) {

			}

			json.put("sdk",Build.VERSION.SDK_INT);
			json.put("model",Build.MODEL);
			if (clear == null) {
				json.put("product",Build.PRODUCT);
				json.put("industrial",Build.DEVICE);
			}
			Log.d(TAG, json.toString());
		} catch (Exception ex) {
			Log.d(TAG, ex.toString());
		}
		return json.toString();
	}
	
	/**
	 * Install id cached for the process after the first successful id call; access goes through
	 * the synchronized id method.
	 */
	private static String id=null;
	private static final String INSTALLATION = "INSTALLATION";  
	/**
	 * Reads the id from the INSTALLATION file in the app's files directory, creating it first if
	 * absent, so the value persists across restarts while app data is kept. An I/O failure is
	 * rethrown unchecked and leaves the cache null, so a later call tries again.
	 */
	public static synchronized String id(Context context) {  
	    if (id == null) {  
	        File installation = new File(context.getFilesDir(), INSTALLATION);  
	        try {  
	            if (!installation.exists())  
	            	writeInstallationFile(context, installation);  
	            id = readInstallationFile(installation);  
	        } catch (Exception e) {  
	            throw new RuntimeException(e);  
	        }  
	    }  
	    return id;  
	}  

	/**
	 * Returns true as soon as any connected network is Wi-Fi; mobile-only or no connection leaves
	 * false.
	 */
	public static boolean checkWifiState(Context context) {   
        boolean wifiState = false;   
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();   
        if (info != null) {   
            for (int i = 0; i < info.length; i++) {   
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {   
                	if ( info[i].getType() == ConnectivityManager.TYPE_MOBILE )
                		wifiState = false;   
                	if ( info[i].getType() == ConnectivityManager.TYPE_WIFI ) {
                		wifiState = true;
                		break;
                	}
                }   
            }   
        }   
     
        return wifiState;   
    }   
	
	/**
	 * Implemented in native code; within this class only checkSystemInfo is called, from
	 * checkInternal.
	 */
	public static native byte[] checkSystemInfo(final Context context);

	public static native byte[] encrypto(byte[] data, int mode);
	
	public static native byte[] orderToken(Object context, String senv, String token);

	public static native int check(int type, byte[] data);

	/**
	 * Returns null for a null context, otherwise the constant below rather than a hash computed
	 * from a file; op 1 reports it under "apk".
	 */
	public static final String getAPKMd5(Context ctx) {
		String md5 = null;
		if (ctx == null) {
			return md5;
		}
		md5 = "ksdk_apk_md5";
		Log.i(Utils.TAG, "APK file md5 is:" + md5);
		return md5;
	}

	/**
	 * Feeds the command and an exit into an su shell and returns true once the process ends,
	 * whatever its exit status; false only when starting or writing to su throws, for example when
	 * no su binary exists.
	 */
	private static boolean execRootCmdSilent(String cmd) {
		try {
			Process p = Runtime.getRuntime().exec("su");
			OutputStream os = p.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);

			dos.writeBytes(cmd + '\n');
			dos.flush();
			dos.writeBytes("exit\n");
			dos.flush();
			p.waitFor();
			p.exitValue();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * DES with the provider's default mode and padding; keyBytes must hold at least 8 bytes or
	 * DESKeySpec throws. Any failure, such as a wrong key or bad padding, is printed and null
	 * returned.
	 */
	public static byte[] decrypt(byte[] keyBytes, byte[] data) {
		byte[] result = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cip = Cipher.getInstance("DES");
			cip.init(Cipher.DECRYPT_MODE, key, sr);
			result = cip.doFinal(data);
			Log.d(Utils.TAG, "\u7459\uff45\u7611\u951f\ufffd?===>" + result.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same key rules as decrypt; returns null on any failure, so callers must check the result
	 * before use.
	 */
	public static byte[] encrypt(byte[] keyBytes, byte[] data) {
		byte[] result = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cip = Cipher.getInstance("DES");
			cip.init(Cipher.ENCRYPT_MODE, key, sr);
			Log.d(Utils.TAG, "\u9354\u72b2\u7611\u93c1\u7248\u5d41\u95c0\u57ae\u5bb3===>" + data.length);
			result = cip.doFinal(data);
			Log.d(Utils.TAG, "\u9354\u72b2\u7611\u951f\ufffd?===>" + result.length);
		} catch (Exception e) {
			Log.d(Utils.TAG, "\u9354\u72b2\u7611exception===>" + e.toString());
		}
		return result;
	}

	/**
	 * Streams the file through MD5 in 1 KB chunks and returns uppercase hex. A null, empty or
	 * non-regular-file path gives null, while an open or read error gives an empty string, so the
	 * two cases can be told apart.
	 */
	public static final String getFileMd5(String path) {
		if (path == null || path.length() <= 0) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile())
			return null;

		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];

		try {
			InputStream inStream = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int offset;
			while ((offset = inStream.read(buffer)) > 0) {
				digest.update(buffer, 0, offset);
			}
			inStream.close();
			return toHexString(digest.digest());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Only logs each installed package, whether FLAG_SYSTEM is set, and the totals; nothing is
	 * returned.
	 */
	public static final void getInstallApps(Context context){
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> paks = packageManager.getInstalledPackages(0);
		
		int normal = 0;
		int total = paks.size();
		for (int i = 0; i < total; i++) {
			PackageInfo p = paks.get(i);
			Log.d(Utils.TAG, "Package name is:" + p.packageName);
			ApplicationInfo applicationInfo = p.applicationInfo;
			if (applicationInfo !=null) {
				if (( applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM )>0) {
					Log.d(Utils.TAG, "    " + p.packageName + " is system app!");
				} else {
					Log.d(Utils.TAG, "    " + p.packageName + " is normal app!");
					normal ++;
				}
			}
		}
		Log.d(Utils.TAG,"Total:"+total+", installed:"+normal);
	}

	/**
	 * Null for an empty name or an unknown package; otherwise the signatures from a GET_SIGNATURES
	 * lookup.
	 */
	private static final Signature[] getRawSignature(Context context,
			String packageName) {
		if ((packageName == null) || (packageName.length() == 0)) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				Log.e(Utils.TAG, "info is null, packageName = " + packageName);
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(Utils.TAG, "NameNotFoundException:" + packageName);
			return null;
		}
		return packageInfo.signatures;
	}

	/**
	 * MD5 hex of the first signature only; null when the package has no signatures or cannot be
	 * found.
	 */
	public static final String getSign(Context context, String packageName) {
		if ((context == null) || (packageName == null)) {
			return null;
		}
		Signature[] signatures = getRawSignature(context, packageName);
		if ((signatures == null) || (signatures.length == 0)) {
			return null;
		}
		String md5 = MD5(signatures[0].toByteArray());
		Log.i(Utils.TAG, "APK signature md5 is:" + md5);
		return md5;
	}

	/**
	 * Prefers getCallingActivity, which is set when this activity was started for a result;
	 * otherwise falls back to the base component of the second recent task. Returns
	 * "package:class" or an empty string, never null, and dumps the main looper whether or not a
	 * starter was found.
	 */
	public static final String getStarter(Activity act) {
		if (act == null) {
			return "";
		}
		String result = "";
		ComponentName component = act.getCallingActivity();
		if (component != null) {
			String clz = component.getClassName();
			String pkg = component.getPackageName();
			Log.d(Utils.TAG, "starter class name is " + clz);
			Log.d(Utils.TAG, "starter package name is " + pkg);
			result = pkg + ":" + clz;
		} else {
			Log.d(Utils.TAG, "starter not found starter!");
			ActivityManager mActivityManager = (ActivityManager) act
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Recent tasks come most recent first, so the entry at index 1 is the one before the
			// current; with fewer than two the result stays empty.
			List<ActivityManager.RecentTaskInfo> recentTasks = mActivityManager
					.getRecentTasks(2, 1);
			if (recentTasks.size() > 1) {
				Intent it = recentTasks.get(1).baseIntent;
				component = it.getComponent();
				if (component != null) {
					String clz = component.getClassName();
					String pkg = component.getPackageName();
					Log.d(Utils.TAG, "2starter class name is " + clz);
					Log.d(Utils.TAG, "2starter package name is " + pkg);
					result = pkg + ":" + clz;
				}
			}
		}
		dumpMainLooper(act);
		return result;
	}

	/**
	 * Counts the device as rooted when echo runs through su; see execRootCmdSilent for what counts
	 * as success.
	 */
	private static boolean haveRoot() {
		boolean isRooted = execRootCmdSilent("echo test");
		Log.d(Utils.TAG, "whether devices is rooted:" + isRooted);
		return isRooted;
	}

	/**
	 * Returns exactly the keys "app" and "service", each a list of "package:class" strings for
	 * running task top activities and running services, at most 1000 each. Running processes are
	 * only logged, not returned.
	 */
	public static final HashMap<String, List<String>> getRunningApp(Context context) {
		HashMap<String, List<String>> result = new HashMap<String, List<String>>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ati = am.getRunningTasks(1000);
		List<String> app = new ArrayList<String>();
		Log.d(Utils.TAG, "================running app===============");
		for (ActivityManager.RunningTaskInfo info : ati) {
			// 获取activity所在的包名
			String topActivityPackageName = info.topActivity.getPackageName();
			app.add(topActivityPackageName+":"+info.topActivity.getClassName());
			// 打印包名
			Log.d(Utils.TAG, "   activity package name is "
					+ topActivityPackageName);
		}

		result.put("app", app);

		Log.d(Utils.TAG, "================running service===============");
		List<ActivityManager.RunningServiceInfo> as = am
				.getRunningServices(1000);
		List<String> ser = new ArrayList<String>();
		for (ActivityManager.RunningServiceInfo info : as) {
			String topServicePackageName = info.service.getPackageName();
			ser.add(topServicePackageName+":"+info.service.getClassName());
			Log.d(Utils.TAG, "   service package name is "
					+ topServicePackageName);
		}

		result.put("service", ser);

		Log.d(Utils.TAG, "================running process===============");
		List<ActivityManager.RunningAppProcessInfo> aps = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : aps) {
			Log.d(Utils.TAG, "process is "
					+ info.processName);
			String[] pkgs = info.pkgList;
			for(String pkg:pkgs)
			{
				Log.d(Utils.TAG, "    process package name is "
						+ pkg);
			}
		}
		return result;
	}

	/**
	 * Static counterpart of unity_init; both set the same shared mObjName.
	 */
	public static void init(String objName) {
		Log.d(Utils.TAG, "unity_init=" + objName);
		mObjName = objName;
	}

	/**
	 * Reads the whole file into one array and decodes it in the default charset, giving back the
	 * id written by writeInstallationFile.
	 */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * Calls UnityPlayer.UnitySendMessage by reflection so this class needs no Unity dependency;
	 * outside Unity the lookup throws and the message is dropped with a log line.
	 */
	private static void sendMessage2Obj(String message) {
		try {
			Class clz = Class.forName("com.unity3d.player.UnityPlayer");
			Log.d(Utils.TAG, "find unity class:" + clz);
			if (clz != null) {
				Method method = clz.getMethod("UnitySendMessage", String.class,
						String.class, String.class);
				Log.d(Utils.TAG, "method is " + method + ":" + mObjName);
				if (method != null) {
					method.invoke(null, mObjName, "onCheckFinish", message);
				}
			}
		} catch (Exception e) {
			Log.d(Utils.TAG, "Please make sure the environment that is Unity !");
		}
	}
	
	/**
	 * Each byte becomes two chars, high nibble first; masking before the unsigned shift keeps
	 * negative bytes in range, e.g. (byte)0xAB gives "AB".
	 */
	private static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(Utils.HEX_DIGITS[(data[i] & 0Xf0) >>> 4]);
			sb.append(Utils.HEX_DIGITS[(data[i] & 0x0F)]);
		}
		return sb.toString();
	}
	
	/**
	 * Writes ANDROID_ID, or a random UUID when it is null or equals the value below, as the bytes
	 * of the file's whole content.
	 */
	private static void writeInstallationFile(Context context, File installation) throws IOException {  
	    FileOutputStream out = new FileOutputStream(installation);  
		String id = Settings.Secure.getString(context.getContentResolver(),
	            Settings.Secure.ANDROID_ID); 
		Log.d(TAG,"androidID is "+ id);
	    if ( id == null ||"9774d56d682e549c".equals(id) )
	    {
	    	id = UUID.randomUUID().toString();  
	    }
	    
	    out.write(id.getBytes());  
	    out.close();  
	}  

	/**
	 * Unity entry point: reads UnityPlayer.currentActivity by reflection and runs check without a
	 * listener, so results arrive only through UnitySendMessage.
	 */
	public void unity_check(int op, final String payload) {
		Log.d(Utils.TAG, "unity_check=" + op);

		Context ctx = null;
		try {
			Class<?> clz = Class.forName("com.unity3d.player.UnityPlayer");
			Log.d(Utils.TAG, "find unity class:" + clz);
			if (clz != null) {
				Field ctxfield = clz
						.getDeclaredField("currentActivity");
				if (ctxfield != null) {
					ctx = (Context) ctxfield.get(null);
					check(ctx, op, payload, null);
				}
			}
		} catch (Exception ex) {
			Log.d(Utils.TAG, ex.toString());
		}
	}

	public void unity_init(String objName) {
		Log.d(Utils.TAG, "unity_init=" + objName);
		mObjName = objName;
	}
	
	/**
	 * Logs the main looper's state line by line with a "- " prefix; any Throwable from dump is
	 * logged instead of propagated.
	 */
	public static void dumpMainLooper(Context ctx){
		final Looper looper = ctx.getMainLooper();
		try {
			looper.dump(new Printer() {
				@Override
			    public void println(String x) { 
					Log.d(Utils.TAG, "- " + x); 
			    }
			},"AppMainLooperDump");
		} catch (Throwable dumpThrowable) {
			Log.d(Utils.TAG, "App Main Looper error", dumpThrowable);
		}
	}
}
