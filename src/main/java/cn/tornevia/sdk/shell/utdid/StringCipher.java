/*
 * Encrypts and decrypts strings with AES. Both directions build a fresh Cipher through cipher(),
 * so no state is kept between calls, and the same key string always yields the same AES key.
 * encrypt wraps any failure in IllegalStateException, so a caller sees an unchecked exception.
 * decrypt turns every failure into null, whether the Base64 is bad, the padding is wrong or the
 * text is not Base64 at all.
 */
package cn.tornevia.sdk.shell.utdid;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES keyed by the MD5 of the key string; encrypt gives Base64 text, decrypt takes it back and
 * gives null for text that was not made with this key.
 */
public class StringCipher
{
  public static String encrypt(String key, String text) {
	  try {
		  // The text is taken as UTF-8 bytes, and decrypt reads the result back as UTF-8, so any
		  // Unicode text survives the round trip.
		  byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		  return Base64.encodeToString(data, Base64.NO_WRAP);
	  } catch (Exception e) {
		  throw new IllegalStateException(e);
	  }
  }

  public static String decrypt(String key, String text) {
	  try {
		  byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
		  return new String(data, StandardCharsets.UTF_8);
	  } catch (Exception e) {
		  return null;
	  }
  }

  private static Cipher cipher(int mode, String key) throws Exception {
	  // MD5 always gives 16 bytes, so the AES key is 128 bits whatever the length of the key
	  // string.
	  byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
	  // ECB with PKCS5 padding takes no IV, so the same text under the same key always encrypts to
	  // the same Base64 text.
	  Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	  cipher.init(mode, new SecretKeySpec(digest, "AES"));
	  return cipher;
  }
}
