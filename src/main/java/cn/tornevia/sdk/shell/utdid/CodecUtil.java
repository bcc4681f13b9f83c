/*
 * Turns bytes into Base64 text through android.util.Base64, passing the caller's flags on
 * unchanged.
 */
package cn.tornevia.sdk.shell.utdid;

import android.util.Base64;

public class CodecUtil
{
  /**
   * Base64 text of the bytes, with android.util.Base64 flags (2 = NO_WRAP).
   */
  public static String encode(byte[] data, int flags) {
	  return Base64.encodeToString(data, flags);
  }
}
