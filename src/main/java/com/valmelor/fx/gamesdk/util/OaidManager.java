/*
 * Fetches the device OAID and delivers it through a callback, picking one of two fetchers when the
 * class loads. A static initializer probes for the newer listener interface and stores either a
 * modern or a legacy fetcher in a shared static field. fetchOaid answers null at once below
 * Android Q and otherwise hands the call to that fetcher. The fetcher reports the ID later from
 * the SDK's OnSupport callback. initialize only does work in the legacy fetcher, where it runs the
 * library entry setup, and fetchOaid never calls it itself.
 */
package com.valmelor.fx.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.reflect.Method;

/**
 * OAID 管理类，用于获取设备的OAID信息
 */
public final class OaidManager {

    /**
     * Set once during class loading and shared by every call, so all requests in the process use
     * the same implementation.
     */
    private static OaidFetcher fetcher;

    static {
        try {
            // 存在新版接口时使用新版获取器
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            fetcher = new ModernOaidFetcher();
        } catch (ClassNotFoundException e) {
            // 回退到旧版接口
            fetcher = new LegacyOaidFetcher();
        }
    }

    /**
     * 初始化 OaidManager
     */
    public static void initialize(Context context) {
        // A no-op for the modern fetcher, and for the legacy fetcher it does work only on Q and
        // later.
        fetcher.initialize(context);
    }

    /**
     * 获取设备的OAID信息
     *
     * @param context  上下文信息
     * @param callback 回调接口，用于接收OAID信息
     */
    public static void fetchOaid(Context context, OaidCallback callback) {
        // Q is API 29, and below it the callback runs synchronously on the caller's thread with
        // null and no fetcher is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            callback.onOaidObtained(null);
            return;
        }
        fetcher.fetchOaid(context, callback);
    }

    /**
     * Both implementations report through OaidCallback rather than a return value, because the SDK
     * hands back the ID asynchronously.
     */
    interface OaidFetcher {
        /**
         * 初始化OAID获取器
         *
         * @param context 上下文
         */
        void initialize(Context context);

        /**
         * 获取OAID
         *
         * @param context  应用程序上下文
         * @param callback 当OAID获取完成时的回调接口
         */
        void fetchOaid(Context context, OaidCallback callback);
    }

    private static class ModernOaidFetcher implements OaidFetcher {

        private static final String TAG = "OAIDFetcherImpl23";

        @Override
        public void initialize(Context context) {
            // 无需初始化
        }

        @Override
        public void fetchOaid(Context context, OaidCallback callback) {
            // The boolean argument is ignored, and a null or unsupported supplier yields a null
            // OAID, matching the below-Q result.
            IIdentifierListener oaidListener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    String OAID = null;
                    if (idSupplier != null && idSupplier.isSupported()) {
                        OAID = idSupplier.getOAID();
                        Log.d(TAG, "获取OAID成功，oaid: " + OAID);
                    }
                    callback.onOaidObtained(OAID);
                }
            };

            try {
                Class<?> mdidSdkHelperClazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                // Looked up by name with the exact signature (Context, boolean,
                // IIdentifierListener), and a mismatch throws NoSuchMethodException into the catch
                // below.
                Method initSdkMethod = mdidSdkHelperClazz.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
                // InitSdk is static, hence the null receiver, and its return code is only logged,
                // never checked.
                Object result = initSdkMethod.invoke(null, context, true, oaidListener);
                Log.d(TAG, "获取OAID结束，返回码:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                // Any lookup or invocation failure reports an empty string, which callers can tell
                // apart from null (unsupported).
                callback.onOaidObtained("");
            }
        }

    }

    private static class LegacyOaidFetcher implements OaidFetcher {

        private static final String TAG = "OAIDFetcherImpl13";

        @Override
        public void initialize(Context context) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Repeats the Q gate from fetchOaid, so on older devices initialize does
                    // nothing.
                    JLibrary.InitEntry(context);
                }
            } catch (Exception e) {
                Log.e(TAG, "初始化MSA SDK 失败", e);
            }
        }

        @Override
        public void fetchOaid(Context context, OaidCallback callback) {
            com.bun.supplier.IIdentifierListener oaidListener = new com.bun.supplier.IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, com.bun.supplier.IdSupplier idSupplier) {
                    String OAID = null;
                    if (idSupplier != null && idSupplier.isSupported()) {
                        OAID = idSupplier.getOAID();
                        Log.d(TAG, "获取OAID成功，oaid: " + OAID);
                    }
                    callback.onOaidObtained(OAID);
                }
            };

            // Unlike the modern fetcher this call has no try block, so an exception from InitSdk
            // reaches the caller of fetchOaid.
            int result = MdidSdkHelper.InitSdk(context, true, oaidListener);
            Log.d(TAG, "获取OAID结束，返回码:" + result);
        }

    }

    public interface OaidCallback {
        /**
         * 当OAID信息获取完成时的回调函数
         *
         * @param oaid 获取到的OAID信息，不支持时为null，反射调用失败时为空字符串
         */
        void onOaidObtained(String oaid);
    }

}
