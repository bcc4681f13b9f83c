/*
 * Wraps EncryptUtils to turn strings into ciphertext and back: AES in CBC mode with hex text, and
 * DES in CBC mode with Base64 text for passwords. Each pair takes its key and IV from
 * SecurityKeys, and the plain and Api AES pairs use separate key sets, so text can only be
 * decrypted by the function that matches the one that encrypted it.
 */
@file:JvmName("Encipher")

package com.valmelor.fx.gamesdk.internal

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi
import com.valmelor.fx.gamesdk.util.EncryptUtils

private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"

fun aesEncrypt(data: String): String =
    data.toByteArray(Charsets.UTF_8).let {
        return EncryptUtils.encryptAES2HexString(it, SecurityKeys.getAesCipherKey(), AES_TRANSFORMATION, SecurityKeys.getAesCipherIv())
    }

fun aesDecrypt(data: String): String =
    EncryptUtils.decryptHexStringAES(data, SecurityKeys.getAesCipherKey(), AES_TRANSFORMATION, SecurityKeys.getAesCipherIv()).let {
        // The decrypted bytes are read as UTF-8, which matches how aesEncrypt turns its input into
        // bytes.
        return String(it, Charsets.UTF_8)
    }

@PluginApi
fun aesEncryptApi(data: String): String =
    data.toByteArray(Charsets.UTF_8).let {
        return EncryptUtils.encryptAES2HexString(it, SecurityKeys.getApiAesCipherKey(), AES_TRANSFORMATION, SecurityKeys.getApiAesCipherIv())
    }

@PluginApi
fun aesDecryptApi(data: String): String =
    EncryptUtils.decryptHexStringAES(data, SecurityKeys.getApiAesCipherKey(), AES_TRANSFORMATION, SecurityKeys.getApiAesCipherIv()).let {
        return String(it, Charsets.UTF_8)
    }

private const val DES_TRANSFORMATION = "DES/CBC/PKCS5Padding"

@PluginApi
fun encryptPassword(password: String): String =
    password.toByteArray(Charsets.UTF_8).let {
        return String(EncryptUtils.encryptDES2Base64(it, SecurityKeys.getDesCipherKey(), DES_TRANSFORMATION, SecurityKeys.getDesCipherIv()), Charsets.UTF_8)
    }

@PluginApi
fun decryptPassword(data: String): String =
    data.toByteArray(Charsets.UTF_8).let {
        // The Base64 input is passed as its UTF-8 bytes, and the decrypted bytes become the
        // password string.
        return String(EncryptUtils.decryptBase64DES(it, SecurityKeys.getDesCipherKey(), DES_TRANSFORMATION, SecurityKeys.getDesCipherIv()), Charsets.UTF_8)
    }
