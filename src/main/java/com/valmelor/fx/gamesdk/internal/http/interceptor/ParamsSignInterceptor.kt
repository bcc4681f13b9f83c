/*
 * Rewrites outgoing form-encoded POST requests before they are sent. It copies the form fields
 * into a map, adds device, app and login fields, signs the map with a key, and replaces the body
 * with one AES-encrypted "data" field. The request host chooses the variant. The two fxapi hosts
 * use the Ky app key and aesEncrypt. Every other host uses the Valmelor key, encrypts password
 * fields and uses aesEncryptApi. A User-Agent header is added only when it has no Chinese
 * characters.
 */
package com.valmelor.fx.gamesdk.internal.http.interceptor

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.valmelor.fx.gamesdk.KYGameFxSdk
import com.valmelor.fx.gamesdk.internal.ContextProvider
import com.valmelor.fx.gamesdk.internal.aesEncrypt
import com.valmelor.fx.gamesdk.internal.aesEncryptApi
import com.valmelor.fx.gamesdk.internal.encryptPassword
import com.valmelor.fx.gamesdk.internal.SdkConfig
import com.valmelor.fx.gamesdk.internal.cache.AppCache
import com.valmelor.fx.gamesdk.internal.ktx.putIfNil
import com.valmelor.fx.gamesdk.util.ChannelUtils
import com.valmelor.fx.gamesdk.util.EncryptUtils
import com.valmelor.fx.gamesdk.util.QueryStringBuilder
import com.valmelor.fx.gamesdk.util.getAndroidId
import com.valmelor.fx.gamesdk.util.getImei
import com.valmelor.fx.gamesdk.util.getUserAgent
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern
import kotlin.text.Charsets

internal class ParamsSignInterceptor(val context: Context) : Interceptor {

    private companion object {
        private const val TAG = "ParamsSignInterceptor"
        private const val PASSWORD_KEY = "password"
        private const val NEW_PASSWORD_KEY = "newpwd"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val originBody = originRequest.body()

        // Only POSTs with a FormBody are rewritten. GETs and JSON or multipart bodies pass through
        // unchanged.
        if (originRequest.method() != "POST" || originBody !is FormBody) {
            return chain.proceed(originRequest)
        }

        val host = originRequest.url().host()
        val path = originRequest.url().encodedPath()
        // Names and values keep the URL-encoded form they had in the body, so the signature and
        // query string are built from encoded text. If a name repeats, only its last value
        // survives.
        val bodyFields = mutableMapOf<String, String>()
        with(originBody) {
            for (i in 0 until size()) {
                val name = encodedName(i)
                val value = encodedValue(i)
                bodyFields[name] = value
            }
        }

        // isFx is true only for the primary host. The secondary host is signed with the Ky key
        // below, yet it gets the Valmelor-style common fields.
        addCommonParams(bodyFields, host == "fxapi.primary.example")
        if (path.endsWith("crash_base64")) {
            // getValue throws if a crash_base64 request has no crash_log field.
            val crashLog = bodyFields.getValue("crash_log")
            val base64 = Base64.encode(crashLog.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            // crash_log 先转 Base64，再 URLEncoder
            bodyFields["crash_log"] = URLEncoder.encode(String(base64, Charsets.UTF_8), "UTF-8")
        }

        val newBody: FormBody.Builder
        if (host == "fxapi.primary.example" || host == "fxapi.secondary.example") {
            // The sign is computed before it is put into the map, so the signature never covers
            // itself.
            bodyFields["sign"] = computeSign(bodyFields, SdkConfig.getKyAppKey(context))
            val queryString = QueryStringBuilder.toQueryString(bodyFields).also {
                if (SdkConfig.isInternalDebugEnabled) Log.d(TAG, "Encrypt before >> $it")
            }

            val encrypted = aesEncrypt(queryString)
            newBody = FormBody.Builder().add("data", encrypted)
        } else {
            // The sign is computed before encryptPasswords runs. The signature therefore covers
            // the plain password values, while the body carries the encrypted ones.
            bodyFields["sign"] = computeSign(bodyFields, SdkConfig.getValmelorKey(context))
            encryptPasswords(bodyFields)
            val queryString = QueryStringBuilder.toQueryString(bodyFields).also {
                if (SdkConfig.isInternalDebugEnabled) Log.d(TAG, "Encrypt before >> $it")
            }

            val encrypted = aesEncryptApi(queryString)
            newBody = FormBody.Builder().add("data", encrypted)
        }

        // newBuilder keeps the URL and existing headers. Only the body is swapped, and the method
        // stays POST.
        val newRequest = originRequest
            .newBuilder()
            .method(originRequest.method(), newBody.build())

        // UA可能含中文，这里要过滤一下
        val userAgent = getUserAgent(ContextProvider.get())
        if (!containsChinese(userAgent)) newRequest.addHeader("User-Agent", userAgent)

        return chain.proceed(newRequest.build())
    }

    /**
     * putIfNil lets fields the caller already supplied win over these defaults. A missing
     * android_id is sent as an empty string, and an empty OAID is left out.
     */
    private fun addCommonParams(params: MutableMap<String, String>, isFx: Boolean = false) {
        params.putIfNil("imei", getImei(context))
        params.putIfNil("android_id", getAndroidId(context) ?: "")
        val oaid = AppCache.getOAID()
        if (oaid.isNotEmpty()) params.putIfNil("oaid", oaid)

        if (isFx) {
            params.putIfNil("isid", SdkConfig.getKyGameId(context).toString())
        } else {
            // The same id is sent under both appid and appId.
            params.putIfNil("appid", SdkConfig.getValmelorId(context).toString())
            params.putIfNil("appId", SdkConfig.getValmelorId(context).toString())
            params.putIfNil("channel_id", ChannelUtils.getChannel(context))
        }

        // 已登录且非发行接口时才附加 userid、sessionid
        if (!KYGameFxSdk.isLogin() || isFx) return

        // Session fields are added only when a user is logged in and the request is not going to
        // the primary host. A null channel user or session id is skipped.
        val userInfo = KYGameFxSdk.getLoginUser() ?: return
        userInfo.channelUserId?.let { params.putIfNil("userid", it) }
        userInfo.channelSessionId?.let { params.putIfNil("sessionid", it) }
    }

    /**
     * Each password is replaced by encryptPassword's output and then URL-encoded, because the
     * value is later joined into a query string.
     */
    private fun encryptPasswords(params: MutableMap<String, String>) {
        if (params.containsKey(PASSWORD_KEY)) {
            params[PASSWORD_KEY] = URLEncoder.encode(encryptPassword(params.getValue(PASSWORD_KEY)), "UTF-8")
        }
        if (params.containsKey(NEW_PASSWORD_KEY)) {
            params[NEW_PASSWORD_KEY] = URLEncoder.encode(encryptPassword(params.getValue(NEW_PASSWORD_KEY)), "UTF-8")
        }
    }

    /**
     * The key is appended with no separator to whatever text toQueryString produces for the map.
     * The MD5 hex of that string is then lowercased. For example, with key K the result is
     * lowercase(md5(query + "K")).
     */
    private fun computeSign(params: Map<String, String>, key: String): String {
        return QueryStringBuilder.toQueryString(params)
            .plus(key)
            .let { EncryptUtils.encryptMD5ToString(it) }
            .lowercase(Locale.getDefault())
    }

    private fun containsChinese(s: String): Boolean {
        // An empty user agent counts as having no Chinese characters, so the header is still
        // added.
        if (TextUtils.isEmpty(s)) return false

        // True if any character falls in the CJK ideograph range or is one of the listed
        // full-width punctuation marks.
        val ch = "[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]"
        val pattern = Pattern.compile(ch)
        val matcher = pattern.matcher(s)
        return matcher.find()
    }
}
