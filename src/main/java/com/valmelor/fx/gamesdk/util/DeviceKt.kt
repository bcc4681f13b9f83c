/*
 * Device identification helpers exposed to plugins: model, brand, user agent, Android ID, IMEI,
 * MAC address and an emulator check. User agent, Android ID, IMEI and MAC are cached in
 * Preferences under the KEY_ constants, so later calls skip the system APIs. MAC lookup tries, in
 * order, Wi-Fi info, the wlan0 interface, the interface owning the first up non-loopback IPv4
 * address, and a shell read. It stops at the first result other than the fallback address
 * 02:00:00:00:00:00.
 */
@file:JvmName("DeviceKt")
@file:PluginApi

package com.valmelor.fx.gamesdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebView

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

private const val KEY_ANDROID_ID = "ANDROID_ID"

private const val KEY_MAC = "MAC"

private const val KEY_IMEI = "IMEI"

/**
 * Returned by getImei whenever no IMEI can be read, and never written to Preferences.
 */
private const val DEFAULT_IMEI = "fffffffffffffff"

private const val KEY_IS_EMULATOR = "IS_EMULATOR"

private const val KEY_UA = "UA"

/**
 * Joins model and OS release; for example, MODEL "X1" on release "9" gives "X1(9)".
 */
fun getModel(): String {
    return "${Build.MODEL}(${Build.VERSION.RELEASE})"
}

/**
 * Returns the cached user agent when non-empty. Otherwise it builds a WebView just to read its
 * default user agent string and caches that, so only the first call pays for a WebView.
 */
fun getUserAgent(ctx: Context): String {
    var userAgent: String? = Preferences.getStringOrNull(KEY_UA)

    if (userAgent.isNullOrEmpty()) {
        val webView = WebView(ctx)
        userAgent = webView.settings.userAgentString
        Preferences.putString(KEY_UA, userAgent)
    }

    return userAgent ?: ""
}

/**
 * 获取安卓ID.
 *
 * @param ctx 上下文对象.
 * @return 安卓ID.
 */
fun getAndroidId(ctx: Context): String? {
    var androidId: String? = Preferences.getStringOrNull(KEY_ANDROID_ID)

    if (androidId.isNullOrEmpty()) {
        androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)

        // Only a non-empty ID is cached, so a null or empty result is returned as is and the
        // lookup repeats on the next call.
        if (!androidId.isNullOrEmpty()) {
            Preferences.putString(KEY_ANDROID_ID, androidId)
        }
    }

    return androidId
}

/**
 * 获取品牌
 *
 * @return 品牌
 */
fun getBrand(): String {
    return Build.BRAND
}

/**
 * 获取设备 IMEI.
 *
 * @return IMEI, Android 10 及以上或获取失败时返回默认值.
 */
fun getImei(ctx: Context): String {
    // From Android 10 the default is returned before the cache is read, so an IMEI cached under an
    // older OS release is no longer returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return DEFAULT_IMEI
    }

    var imei: String? = Preferences.getStringOrNull(KEY_IMEI)

    if (imei.isNotNullOrEmpty()) {
        return imei!!
    }

    // A missing telephony service gives the default without caching anything.
    val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return DEFAULT_IMEI

    // Chooses the read by API level: public getImei(0) from Android 8.0, reflection on the same
    // method from 5.0 to 7.1, and deviceId before that. Any exception, such as a SecurityException
    // without phone-state permission, is swallowed and leads to the default below.
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = tm.getImei(0)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imei = getSimImei(tm)
        } else {
            imei = tm.deviceId
        }
    } catch (ignored: Exception) {
    }

    // Only a successful read is cached; failures return the default each time, so the read is
    // retried on later calls.
    if (imei.isNotNullOrEmpty()) {
        Preferences.putString(KEY_IMEI, imei!!)
    } else {
        imei = DEFAULT_IMEI
    }

    return imei
}

/**
 * 通过反射调用 TelephonyManager.getImei(0).
 */
private fun getSimImei(tm: TelephonyManager): String? {
    try {
        // Looks up getImei(int) on the runtime class of tm and invokes it for slot 0; any
        // reflection failure or a null result yields null.
        val telephonyClass = Class.forName(tm.javaClass.name)

        val getImei = telephonyClass.getMethod("getImei", Int::class.javaPrimitiveType)

        val imei = getImei.invoke(tm, 0)

        if (imei != null) {
            return imei as String
        }
    } catch (ignored: Exception) {
    }

    return null
}

/**
 * 判断当前是否在模拟器中.
 *
 * @return 是的话返回 true, 反之false.
 */
fun isEmulator(context: Context): Boolean {
    // A stored flag wins, but it is written only in the exception branch below; otherwise the
    // intent check runs on every call.
    if (Preferences.contains(KEY_IS_EMULATOR)) {
        return Preferences.getBoolean(KEY_IS_EMULATOR)
    }

    try {
        // Reports an emulator when no activity can handle a dial intent for a phone number; a
        // device with a dialer app gives false.
        val dial = Intent(Intent.ACTION_DIAL)
        dial.data = Uri.parse("tel:10086")
        dial.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val resolveInfo = context.packageManager.resolveActivity(dial, 0)

        return resolveInfo == null
    } catch (e: Exception) {
        Preferences.putBoolean(KEY_IS_EMULATOR, true)
        return true
    }

}

fun getMacAddress(ctx: Context): String {
//  本地缓存  MAC 地址
    val macAddress = Preferences.getStringOrNull(KEY_MAC)
    if (macAddress.isNotNullOrEmpty()) return macAddress!!

    // The fallback address is the only excepted value, so each source is skipped when it returns
    // it, and that address is never cached.
    val address = getMacAddress(ctx, "02:00:00:00:00:00")
    if (address != "02:00:00:00:00:00") {
        // When every source fails, the inner lookup returns "". That value is stored but read as
        // absent next time, so the lookup repeats.
        Preferences.putString(KEY_MAC, address)
    }

    return address
}

/**
 * Returns the first source result not listed in excepts. If the shell read also matches, the
 * result is "" rather than the fallback address.
 */
private fun getMacAddress(context: Context, vararg excepts: String?): String {
    var address = getMacAddressByWifiInfo(context)

    if (isAddressNotInExcepts(address, *excepts)) {
        return address
    }

    address = getMacAddressByNetworkInterface()

    if (isAddressNotInExcepts(address, *excepts)) {
        return address
    }

    address = getMacAddressByInetAddress()

    if (isAddressNotInExcepts(address, *excepts)) {
        return address
    }

    address = getMacAddressByFile()

    return if (isAddressNotInExcepts(address, *excepts)) {
        address
    } else {
        ""
    }
}

/**
 * Asks the shell for the Wi-Fi interface name, then reads that interface's address from sysfs. A
 * non-zero exit code, a null name or empty output at either step gives the fallback address.
 */
private fun getMacAddressByFile(): String {
    var result = ShellCommand.execute("getprop wifi.interface", false)

    if (result.exitCode == 0) {
        val name = result.output
        if (name != null) {
            result = ShellCommand.execute("cat /sys/class/net/$name/address", false)

            if (result.exitCode == 0) {
                if (result.output != null && result.output!!.isNotEmpty()) {
                    return result.output!!
                }
            }
        }
    }

    return "02:00:00:00:00:00"
}

private fun getMacAddressByInetAddress(): String {
    try {
        val inetAddress = getInetAddress()

        // Maps the address chosen by getInetAddress back to its interface; no address, no
        // interface or no hardware bytes gives the fallback.
        if (inetAddress != null) {
            val ni = NetworkInterface.getByInetAddress(inetAddress)

            if (ni != null) {
                val macBytes = ni.hardwareAddress

                if (macBytes != null && macBytes.isNotEmpty()) {
                    val builder = StringBuilder()

                    for (b in macBytes) {
                        // %02x prints each byte as two lowercase hex digits, negative bytes
                        // included: bytes 0x0A and 0xFF build "0a:ff:", and the substring then
                        // drops the trailing colon to give "0a:ff".
                        builder.append(String.format("%02x:", b))
                    }

                    return builder.substring(0, builder.length - 1)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return "02:00:00:00:00:00"
}


/**
 * Scans interfaces in enumeration order and skips those that are down. It returns the first
 * address that is not loopback and whose text has no colon, which excludes IPv6. A SocketException
 * or no match gives null.
 */
private fun getInetAddress(): InetAddress? {
    try {
        val enNetI = NetworkInterface.getNetworkInterfaces()

        while (enNetI.hasMoreElements()) {
            val netI = enNetI.nextElement()

            if (!netI.isUp) {
                continue
            }

            val enumIpAddr = netI.inetAddresses

            while (enumIpAddr.hasMoreElements()) {
                val inetAddress = enumIpAddr.nextElement()

                if (inetAddress.isLoopbackAddress) {
                    continue
                }

                val iaddr = inetAddress.hostAddress

                if (iaddr.indexOf(':') >= 0) {
                    continue
                }

                return inetAddress
            }
        }
    } catch (e: SocketException) {
        e.printStackTrace()
    }

    return null
}

private fun getMacAddressByNetworkInterface(): String {
    try {
        val all = NetworkInterface.getNetworkInterfaces()

        while (all.hasMoreElements()) {
            val nif = all.nextElement() ?: continue

            // Only an interface named wlan0, in any case, is considered; if it has no hardware
            // address, nothing else can match and the fallback is returned.
            if (nif.name.equals("wlan0", ignoreCase = true)) {
                val macBytes = nif.hardwareAddress

                if (macBytes != null && macBytes.isNotEmpty()) {
                    val builder = StringBuilder()

                    for (b in macBytes) {
                        builder.append(String.format("%02x:", b))
                    }

                    return builder.substring(0, builder.length - 1)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return "02:00:00:00:00:00"
}

@SuppressLint("HardwareIds", "MissingPermission")
private fun getMacAddressByWifiInfo(context: Context): String {
    try {
        val appContext = context.applicationContext
        // The application context is used so the WifiManager is not tied to an activity's
        // lifetime.
        val wifiMgr = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

        if (wifiMgr != null) {
            val wifiInfo = wifiMgr.connectionInfo

            if (wifiInfo != null) {
                var macAddress: String

                // Because macAddress is declared as non-null String, Kotlin asserts the platform
                // value here; a null from WifiInfo throws, is caught below, and yields the
                // fallback address.
                macAddress = wifiInfo.macAddress

                return macAddress
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return "02:00:00:00:00:00"
}


/**
 * With no excepts it rejects only the fallback address; otherwise it rejects exact, case-sensitive
 * matches. For example, "02:00:00:00:00:00" against excepts ["02:00:00:00:00:00"] gives false.
 */
private fun isAddressNotInExcepts(address: String, vararg excepts: String?): Boolean {
    if (excepts.isEmpty()) {
        return "02:00:00:00:00:00" != address
    }

    for (s in excepts) {
        if (address == s) {
            return false
        }
    }

    return true
}
