/*
 * Hosts the Unity player and bridges game scripts to the SDK. Unity sends fire-and-forget commands
 * through SDKCall and asks for values through SDKCallWithRet. Most commands are posted to the
 * SDK's main thread and handed to KUser. Results come back through KSDKListener into sendCallback,
 * which delivers them to the SDK_CALLBACK object's SDKCallMessage method as one "key~data" string.
 * onCreate caches device identifiers, shows a splash image and registers the listener, and every
 * lifecycle event is passed on to KSDK.
 */
package com.dranemex.game.play;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.dranemex.game.sdk.KSDK;
import com.dranemex.game.sdk.KUser;
import com.dranemex.helper.utils.Helper;
import com.dranemex.helper.utils.KGameUtils;
import com.dranemex.helper.utils.KMacUtils;
import com.dranemex.helper.utils.Logger;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Locale;

import org.OpenUDID.OpenUDID_manager;

public class KUnityContext extends UnityPlayerActivity {
    static final String TAG = "com.u3d.plugins";
    static private int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Filled once in onCreate from getSimImei, which can yield null; SDKCallWithRet turns a null
     * into an empty string before returning it.
     */
    private static String DEVICE_ID_IMEI_1 = "";
    private static String DEVICE_ID_IMEI_2 = "";

    public static final String CALLBACK_GAMEOBJECT_NAME = "SDK_CALLBACK";
    public static final String CALLBACK_GAMEOBJECT_FUNC = "SDKCallMessage";

    private static char EncryptKEY = '0';

    private ImageView bgView = null;

    /**
     * Set to this activity in onCreate.
     */
    private static Context context = null;
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Connection and resource settings that SDKCallWithRet returns verbatim under the keys host,
     * port, versionurl, file_list_name and splash_bg_name.
     */
    private static String Host = "http://login.example";
    private static String Port = "7777";
    private static String VersionUrl = "http://update.example/data/version8.php";
    private static String FileListName = "612ebff9aec7cbfdc078158edb5a6228";
    private static String SplashBgName = "ff9acbf522612ebdc078a6158edbec78";

    /**
     * XORs each byte of the default-charset encoding with the low 8 bits of key, so applying it
     * twice with the same key restores the bytes; for example 0x41 XOR 0x30 gives 0x71, and 0x71
     * XOR 0x30 gives 0x41 again.
     */
    public static String encryptAndDencrypt(String source, char key) {
        byte[] bytes = source.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key);
        }
        return new String(bytes, 0, bytes.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The splash view is added right after the activity is set up and stays over the game
        // until Unity calls HideSplash.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        InitBgView();
        // The sync outcome is only logged; if no id is ready later, SDKCallWithRet("udid") returns
        // an empty string instead of null.
        OpenUDID_manager.sync(this);
        if (OpenUDID_manager.isInitialized()) {
            Logger.d("open udid init success");
        } else {
            Logger.e("open udid init failed");
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Identifiers for SIM slots 0 and 1 are read once here and served later from the static
        // fields.
        DEVICE_ID_IMEI_1 = getSimImei(telephonyManager, 0);
        DEVICE_ID_IMEI_2 = getSimImei(telephonyManager, 1);
        // Crash reporting starts here only when the package name lacks "mi"; otherwise Unity can
        // start it later with the InitBugly command.
        if (!getPackageName().contains("mi")) {
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        }
        Logger.e("activity is init");
        // Registers the listener before Unity asks for anything; Unity can repeat this with
        // SDK_INIT.
        initSDK();
    }

    @Override
    public void onResume() {
        // Most lifecycle hooks notify the SDK before the superclass; onConfigurationChanged and
        // onRequestPermissionsResult call the superclass first.
        KSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        KSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        KSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        KSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        KSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onRestart() {
        KSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        KSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KSDK.getInstance().onConfigurationChanged(newConfig);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the drawable "splash_bg" in this package. If it is missing (id 0), the method logs
     * and returns with bgView left null, so HideSplash then removes nothing.
     */
    public void InitBgView() {
        String bgName = "splash_bg";

        boolean isCN = false;
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh")) {
            isCN = true;
        }

        int bgId = getResources().getIdentifier(bgName, "drawable", getPackageName());
        if (bgId == 0) {
            Log.e(TAG, "can not load the splash image :  " + bgName);
            return;
        }

        // Added as a child of the Unity player view so it is drawn over the game until HideSplash
        // removes it.
        bgView = new ImageView(this);
        bgView.setBackgroundResource(bgId);

        mUnityPlayer.addView(bgView);
    }

    /**
     * May be called from Unity's thread, so the view removal is posted to the main looper, as
     * Android views must be changed on the UI thread. Clearing bgView makes any later call do
     * nothing.
     */
    public void HideSplash() {
        Log.d(TAG, "HideSplash");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "HideSplash run");
                if (bgView != null) {
                    mUnityPlayer.removeView(bgView);
                }
                bgView = null;
            }
        });
    }

    /**
     * Dispatches on an exact, case-sensitive key, and an unknown key is only logged as a warning.
     * Only login, submitExtraData and pay receive params. The KUser commands are posted and return
     * before they run, while SDK_RESTART and SDK_KILL end the process at once.
     */
    public void SDKCall(String key, String params) {

        Logger.d("SDKCall : " + key + "   data = " + params);

        if (key.equals("SDK_INIT")) {
            this.initSDK();
        } else if (key.equals("SDK_LOGIN")) {
            this.login(params);
        } else if (key.equals("SDK_SWITCH_LOGIN")) {
            this.switchLogin();
        } else if (key.equals("SDK_SHOW_ACCOUNT_CENTER")) {
            this.showAccountCenter();
        } else if (key.equals("SDK_LOGOUT")) {
            this.logout();
        } else if (key.equals("SDK_SUBMIT_EXTRA_DATA")) {
            this.submitExtraData(params);
        } else if (key.equals("SDK_EXIT")) {
            this.exit();
        } else if (key.equals("SDK_RESTART")) {
            restart();
        } else if (key.equals("SDK_POST_GIFT_CODE")) {
        } else if (key.equals("SDK_PAY")) {
            this.pay(params);
        } else if (key.equals("SDK_KILL")) {
            // The activity is finished first, then the VM exits with status 0.
            this.finish();
            System.exit(0);
        } else if (key.equals("onEnterGameCompleted")) {
            this.onEnterGameCompleted();
        } else if (key.equals("InitBugly")) {
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        } else {
            Logger.w("unknown unity message : " + key + "  params : " + params);
        }
    }


    /**
     * Answers synchronously on the caller's thread, matching keys without regard to case. An
     * unmatched key logs an error and returns an empty string. Channel and package ids come from
     * manifest meta-data, and version and app details come from KGameUtils.
     */
    public String SDKCallWithRet(String key, String params) {

        if (key.equalsIgnoreCase("mac")) {
            return KMacUtils.getMac();
        } else if (key.equalsIgnoreCase("udid")) {
            String udid = OpenUDID_manager.getOpenUDID();
            if (udid == null) {
                return "";
            }
            return udid;
        } else if (key.equalsIgnoreCase("channel_id")) {
            return Helper.getMeteDataByKey(this, "ksdk.channel_id");
        } else if (key.equalsIgnoreCase("channel_name")) {
            return Helper.getMeteDataByKey(this, "ksdk.channel_name");
        } else if (key.equalsIgnoreCase("package_id")) {
            return Helper.getMeteDataByKey(this, "ksdk.package_id");
        } else if (key.equalsIgnoreCase("imei1")) {
            if (DEVICE_ID_IMEI_1 == null) {
                DEVICE_ID_IMEI_1 = "";
            }
            return DEVICE_ID_IMEI_1;
        } else if (key.equalsIgnoreCase("imei2")) {
            if (DEVICE_ID_IMEI_2 == null) {
                DEVICE_ID_IMEI_2 = "";
            }
            return DEVICE_ID_IMEI_2;
        } else if (key.equalsIgnoreCase("versionCode")) {
            return KGameUtils.getInstance(this).getGameBuild();
        } else if (key.equalsIgnoreCase("versionName")) {
            return KGameUtils.getInstance(this).getGameVersion();
        } else if (key.equalsIgnoreCase("appName")) {
            return KGameUtils.getInstance(this).gameName();
        } else if (key.equalsIgnoreCase("packageName")) {
            return KGameUtils.getInstance(this).getGameBundle();
        } else if (key.equalsIgnoreCase("WRITE_EXTERNAL_STORAGE")) {
            // shouldShowRequestPermissionRationale is true when the user has denied this
            // permission before, which is reported as "1"; otherwise the answer is "0".
            boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isShow) {
                return "1";
            }
            return "0";
        } else if (key.equalsIgnoreCase("host")) {
            return Host;
        } else if (key.equalsIgnoreCase("port")) {
            return Port;
        } else if (key.equalsIgnoreCase("versionurl")) {
            return VersionUrl;
        } else if (key.equalsIgnoreCase("file_list_name")) {
            return FileListName;
        } else if (key.equalsIgnoreCase("splash_bg_name")) {
            return SplashBgName;
        } else if (key.equalsIgnoreCase("isuselocalconf")) {
            return "false";
        }

        Logger.e("can not handle the SDKCallWithRet key : " + key);

        return "";
    }

    /**
     * Joins the event key and payload with "~"; for example sendCallback("SDK_LOGOUT_RET", "{}")
     * sends "SDK_LOGOUT_RET~{}", and a null payload gives "SDK_LOGOUT_RET~".
     */
    public void sendCallback(String method, String data) {
        if (data == null) {
            data = "";
        }
        String callbackParams = method + "~" + data;
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, CALLBACK_GAMEOBJECT_FUNC, callbackParams);
    }

    /**
     * The listener is set before init so that events raised during init reach Unity; each call
     * creates a fresh listener bound to this activity.
     */
    public void initSDK() {
        KSDK.getInstance().setSDKListener(new KSDKListener(this));
        KSDK.getInstance().init(this);

        Logger.setLogMode(true);
    }


    /**
     * Like the wrappers below, posts the work to the SDK's main thread and returns at once, so any
     * result reaches Unity later through KSDKListener.
     */
    public void commonCall(final String key, final String params) {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().commonCall(key, params);
            }
        });
    }

    /**
     * The login type string from Unity is passed to KUser unchanged.
     */
    public void login(final String type) {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().login(type);
            }
        });
    }

    public void logout() {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().logout();
            }
        });
    }

    public void onEnterGameCompleted() {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("Unity", "========onEnterGameCompleted");
                KUser.getInstance().onEnterGameCompleted();
            }
        });
    }

    public void pay(final String data) {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().pay(data);
            }
        });
    }

    public void showAccountCenter() {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().showAccountCenter();
            }
        });
    }

    public void submitExtraData(final String data) {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().submitExtraData(data);
            }
        });
    }

    public void switchLogin() {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().switchLogin();
            }
        });
    }

    public void exit() {
        KSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KUser.getInstance().exit();
            }
        });
    }

    /**
     * Schedules the launch intent of this package 1000 ms ahead on the wall-clock RTC alarm, then
     * finishes and kills the process, so the alarm starts the app again in a new process.
     */
    public void restart() {
        Log.d("Unity", "========restart");
        PendingIntent intent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), 0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Looks up getImei(int) by reflection on the runtime class of the manager and calls it for the
     * given slot. Any exception, such as a missing method or denied permission, is swallowed and
     * the method returns null.
     */
    public static String getSimImei(TelephonyManager telephonyManager, int slotId) {
        String imei = null;
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method getImei = telephonyClass.getMethod("getImei", int.class);
            Object value = getImei.invoke(telephonyManager, slotId);
            if (null != value) {
                imei = (String) value;
            }
        } catch (Exception e) {
        }

        return imei;
    }

}
