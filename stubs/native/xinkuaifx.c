/*
 * Stand-in for libxinkuaifx, the native key library that SecurityKeys loads (absent from the repo).
 * It returns stand-in keys of the sizes the ciphers need (AES 16 bytes, DES 8 bytes); it is not
 * the product's key store. The server stand-in reads the same keys through SecurityKeys.
 */
#include <jni.h>
#include <string.h>

static jbyteArray bytes(JNIEnv *env, const char *text) {
    jsize n = (jsize) strlen(text);
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *) text);
    return array;
}

#define KEY(name, text) \
    JNIEXPORT jbyteArray JNICALL Java_com_valmelor_fx_gamesdk_internal_SecurityKeys_##name( \
            JNIEnv *env, jclass clazz) { return bytes(env, text); }

KEY(getAesCipherKey, "standin-fx-key16")
KEY(getAesCipherIv, "standin-fx-iv-16")
KEY(getDesCipherKey, "des-key8")
KEY(getDesCipherIv, "des-iv-8")
KEY(getApiAesCipherKey, "standin-apikey16")
KEY(getApiAesCipherIv, "standin-api-iv16")
