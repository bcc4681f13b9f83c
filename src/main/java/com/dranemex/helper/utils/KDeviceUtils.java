/*
 * Collects device, locale, network and screen facts through one lazily created instance that keeps
 * the Context it was first created with. Most getters read Build fields, system settings or system
 * services directly and map missing values to "" or a default; getResolution needs that Context to
 * be an Activity. Notch detection combines a system property read by reflection, two vendor
 * classes loaded by reflection and a package-manager feature flag, each reporting false or 0 when
 * unavailable.
 */
package com.dranemex.helper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class KDeviceUtils {

    private static KDeviceUtils mDeviceUtils;

    private Context context;

    private KDeviceUtils(Context context) {
        this.context = context;
    }

    /**
     * Not synchronised; later calls return the first instance and ignore their context argument,
     * so the first caller decides which Context every method uses.
     */
    public static KDeviceUtils getInstance(Context context) {
        if (mDeviceUtils == null) {
            mDeviceUtils = new KDeviceUtils(context);
        }

        return mDeviceUtils;
    }

    /**
     * 获取系统 ANDROIDID
     */
    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getBrand() {
        String brand = Build.BRAND;

        if (brand == null) {
            brand = "";
        }

        return brand;
    }

    /**
     * Returns "" when the telephony service or its device id is absent; the id is fetched twice,
     * once for the null check and once to return.
     */
    @SuppressWarnings("deprecation")
    public String getImei() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }

        if (telephonyManager.getDeviceId() == null) {
            return "";
        }

        return telephonyManager.getDeviceId();
    }

    public static final int VIVO_NOTCH = 0x00000020;
    public static final int VIVO_FILLET = 0x00000008;

    /**
     * Reads an integer system property by reflecting on android.os.SystemProperties.getInt(String,
     * int) with default 0, but only when isXiaomi() is true; any other manufacturer, or any
     * reflection failure, gives 0.
     */
    public int getInt(String key, Activity activity) {
        int ret = 0;
        if (isXiaomi()) {
            try {
                @SuppressWarnings("rawtypes")
                Class systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = key;
                valueArgs[1] = 0;
                Method method = systemProperties.getMethod("getInt", typeArgs);
                //方法
                ret = (int) method.invoke(systemProperties, valueArgs);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();

        Logger.d("language : " + language);
        return language;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Spaces in Build.MODEL become underscores, so "A B C" is returned as "A_B_C".
     */
    public String getModel() {
        String model = Build.MODEL;

        Logger.d("model : " + model);
        if (model.contains(" ")) {
            model = model.replace(" ", "_");
        }

        return model;
    }

    /**
     * Get Network type as follow:
     *
     * 2G type: CDMA,EDGE,GPRS,1xRTT,IDEN 3G type: EVDO_0,EVDO_A,EVDO_B,HSDPA,HSPA,HSUPA,HSPAP,UMTS,EHRPD 4G type: LTE
     *
     * @return 0-NULL 1-2G/3G/4G 2-WiFi
     */
    public int getNetworkType() {
        // Only the active network counts: Wi-Fi gives 2, a mobile network whose subtype is one of
        // the listed cases gives 1, and anything else (disconnected, other types or unlisted
        // mobile subtypes) gives 0.
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Logger.e("Network getSubtypeName : " + networkInfo.getSubtypeName());

                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G 13
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3G 3
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 2G 4
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2G 2
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G 5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G 6
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G 7
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 2G 1
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G 8
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3G 10
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G 9
                    case TelephonyManager.NETWORK_TYPE_IDEN: // 2G 11
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G 12
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G 14
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G 15
                        return 1;

                    // Unlisted mobile subtypes fall out of the switch and reach the final return
                    // of 0.
                    default:
                }
            }
        }

        return 0;
    }

    public String getOS() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns "unknown" unless the subscriber id starts with one of the listed prefixes, which
     * select one of three fixed carrier labels; a null or empty id also gives "unknown".
     */
    public String getOperators() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operater = "unknown";
        String IMSI = mTelephonyMgr.getSubscriberId();
        System.out.println("IMSI = " + IMSI);
        if (IMSI != null && !"".equals(IMSI)) {
            // IMSI号前面3位460是国家，紧接着后面2位数字00、02是中国移动，01是中国联通，03是中国电信。
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007")) {
                operater = "中国移动";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                operater = "中国联通";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
                    || IMSI.startsWith("46011")) {
                operater = "中国电信";
            }
            System.out.println("IMSI 111= " + IMSI);
        }

        return operater;
    }

    /**
     * Casts the stored Context to Activity, so the instance must have been created with an
     * Activity; the result joins width and height with "_", e.g. "1080_1920".
     */
    public String getResolution() {
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        String resolution = widthPixels + "_" + heightPixels;
        Logger.d("widthPixels : " + widthPixels + "; heightPixels = " + heightPixels);
        return resolution;
    }

    @SuppressLint("HardwareIds")
    public String getSerialno() {
        // The literal serial "unknown" is reported as "".
        String serialno = Build.SERIAL;
        if (Build.SERIAL.equals("unknown")) {
            serialno = "";
        }

        return serialno;
    }

    /**
     * Strips "GMT", the hour's leading "0", zero minutes and every ":" from the short display name,
     * so "GMT+08:00" becomes "+8", "GMT+10:00" "+10" and "GMT+05:30" "+530".
     */
    public String getTimeZone() {
        final TimeZone tz = TimeZone.getDefault();
        String timezone = tz.getDisplayName(false, TimeZone.SHORT);

        // A letter abbreviation has no "0" or ":" and is returned unchanged, while a bare "GMT"
        // ends up as "".
        if (timezone.contains("GMT")) {
            timezone = timezone.replace("GMT", "");
        }

        if (timezone.contains("0")) {
            // The lookbehind removes only the single zero right after the sign, and ":00$" only
            // zero minutes at the end; "+10:00" keeps its zero because the digit after the sign is
            // 1.
            timezone = timezone.replaceAll("(?<=[+-])0|:00$", "");
        }
        // Colons left here come from non-zero minutes, e.g. "+5:30" after the step above becomes
        // "+530".
        if (timezone.contains(":")) {
            timezone = timezone.replace(":", "");
        }

        return timezone;
    }

    public String getTimestamp() {
        long timestamp = System.currentTimeMillis();
        Logger.d("timestamp : " + timestamp);
        return String.valueOf(timestamp);
    }

    /*
     * 通过反射的方式获取华为是否有刘海屏
     */
    public boolean hasNotchAtHuawei() {
        // Loads a vendor utility class by reflection and calls its static no-argument
        // hasNotchInScreen; returning from finally turns every exception into false.
        boolean ret = false;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            @SuppressWarnings("unchecked")
            Method get = clazz.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(clazz);
        } catch (ClassNotFoundException e) {
            Logger.e("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.e("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Logger.e("hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    //通过系统特性判断oppo是否有刘海屏
    public boolean hasNotchAtOPPO() {
        // True only if the device declares this vendor system feature to the package manager.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /*
     * 通过反射的方式获取vivo刘海屏
     */
    public boolean hasNotchAtVivo() {
        // Calls the static isFeatureSupport(int) of a vendor class with VIVO_NOTCH; the return in
        // finally turns any failure into false.
        boolean ret = false;
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Logger.e("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.e("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Logger.e("hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    public boolean hasNotchScreen(Activity activity) {
        // Checks run in order and stop at the first true one: the property "ro.miui.notch" equal
        // to 1, then the three reflective or feature checks.
        return getInt("ro.miui.notch", activity) == 1 || hasNotchAtHuawei() || hasNotchAtOPPO() || hasNotchAtVivo();
    }

    public boolean isXiaomi() {
        // Exact, case-sensitive comparison with Build.MANUFACTURER.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }
}
