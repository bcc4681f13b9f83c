/*
 * Ciphers and digests for the SDK. All four cipher functions go through crypt, which builds a new
 * Cipher on each call from the caller's transformation, key and IV; they differ only in the text
 * encoding, hex for AES and Base64 for DES. The MD5 helpers share toHex, so every digest is 32
 * upper-case hex characters.
 */
package com.valmelor.fx.gamesdk.util

import android.util.Base64
import java.io.File
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Ciphers and digests of the SDK: AES with hex text, DES with Base64 text, MD5 as upper-case hex.
 */
object EncryptUtils {

    /**
     * The key length chooses AES-128, AES-192 or AES-256. Because crypt always passes an IV, the
     * transformation must take one: ECB makes init throw.
     */
    @JvmStatic
    fun encryptAES2HexString(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): String =
        toHex(crypt(Cipher.ENCRYPT_MODE, "AES", data, key, transformation, iv))

    @JvmStatic
    fun decryptHexStringAES(data: String, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        crypt(Cipher.DECRYPT_MODE, "AES", fromHex(data), key, transformation, iv)

    /**
     * The result is the Base64 text as bytes, not a String. DES takes an 8-byte key.
     */
    @JvmStatic
    fun encryptDES2Base64(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        Base64.encode(crypt(Cipher.ENCRYPT_MODE, "DES", data, key, transformation, iv), Base64.NO_WRAP)

    @JvmStatic
    fun decryptBase64DES(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        crypt(Cipher.DECRYPT_MODE, "DES", Base64.decode(data, Base64.NO_WRAP), key, transformation, iv)

    @JvmStatic
    fun encryptMD5ToString(data: String): String = encryptMD5ToString(data.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun encryptMD5ToString(data: ByteArray): String = toHex(MessageDigest.getInstance("MD5").digest(data))

    @JvmStatic
    fun encryptMD5File2String(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var n = input.read(buffer)
            // read returns -1 at end of file, which ends the loop. Reading 8 KB at a time means a
            // large file is never held in memory whole.
            while (n > 0) {
                digest.update(buffer, 0, n)
                n = input.read(buffer)
            }
        }
        return toHex(digest.digest())
    }

    private fun crypt(mode: Int, algorithm: String, data: ByteArray, key: ByteArray,
                      transformation: String, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        // The key bytes are used as they stand. A key length the algorithm does not accept makes
        // init throw, and doFinal throws on bad padding.
        cipher.init(mode, SecretKeySpec(key, algorithm), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }

    private fun toHex(bytes: ByteArray): String =
        bytes.joinToString("") { String.format("%02X", it.toInt() and 0xff) }

    private fun fromHex(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
