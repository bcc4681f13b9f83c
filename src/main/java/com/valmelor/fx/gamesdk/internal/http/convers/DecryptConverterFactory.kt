/*
 * Supplies Retrofit converters that decrypt a response body's text and then parse it with Gson.
 * FxConverters and ApiConverters bind the same factory to two decryptors, aesDecrypt and
 * aesDecryptApi. Only responses are handled, so request bodies fall to other factories.
 * responseBodyConverter answers for every type, so in a Retrofit builder it claims every response
 * ahead of any factory added after it.
 */
package com.valmelor.fx.gamesdk.internal.http.convers

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmelor.fx.gamesdk.internal.aesDecrypt
import com.valmelor.fx.gamesdk.internal.aesDecryptApi
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads a response body that the server sent encrypted: decrypted first, then read as JSON into
 * the declared type.
 */
internal class DecryptConverterFactory(private val decrypt: (String) -> String) : Converter.Factory() {
    private val gson = Gson()

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The adapter is looked up once, when Retrofit builds the converter for a method's return
        // type, not once per response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        // use closes the body even when decrypt or parsing throws. string() reads the whole body
        // into memory before decrypting it.
        return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(decrypt(it.string())) } }
    }
}

/** The fx host's responses, under the fx key. */
object FxConverters {
    @JvmStatic
    fun create(): Converter.Factory = DecryptConverterFactory(::aesDecrypt)
}

/** The api host's responses, under the api key. */
object ApiConverters {
    @JvmStatic
    fun create(): Converter.Factory = DecryptConverterFactory(::aesDecryptApi)
}
