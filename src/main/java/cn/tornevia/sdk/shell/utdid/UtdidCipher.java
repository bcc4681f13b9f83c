package cn.tornevia.sdk.shell.utdid;

import android.util.Base64;

import java.util.Random;

/**
 * Each instance derives its key once, from the fixed string through CodecUtil.encode with
 * NO_WRAP. Every encrypt and decrypt call on that instance uses this key.
 */
public class UtdidCipher
{
  private static Random random = new Random();
  private String secretKey = null;

  public UtdidCipher() {
	  secretKey = CodecUtil.encode("XwYp8WL8bm6S2bz2yQQiGOd7IVClMPJthUWrk4ZjHEYrFfu5dYhMKVbLx4cBbuUxxwSfcAXE3YJlCP8j6CYWiI7BartRGS379xrsGk5AVNClugzqwGE9JpBjbCJo90p9M0AkAZWhzXSQAdc3Wdzah9k9fiZqMT0cZmPuVKEsYVzrG5CmdpHDOFioasLkYBpiR8FCyVzqKrzmduznbJLaAcQHraDihVwYEhNhhISaeuOU2HNNiNhDNT76afP6ED5R".getBytes(), Base64.NO_WRAP);
   }

  public String decryptBytes(byte[] data) {
	  String encoded = CodecUtil.encode(data, Base64.NO_WRAP);
	  return StringCipher.encrypt(this.secretKey, encoded);
  }

  public String encrypt(String text) {
	 return StringCipher.encrypt(this.secretKey, text);
  }

  public String decrypt(String text){
	  return StringCipher.decrypt(this.secretKey, text);
  }

  public static String randomUpperAlpha()
  {
	StringBuffer buffer = new StringBuffer();
	// Always 24 characters, each 65 + nextInt(25), so codes 65 to 89 ('A' to 'Y'). The Random is
	// shared by all callers.
	for (int i = 0; i < 24; i++) {
		buffer.append((char)(random.nextInt(25) + 65));
	}
	return buffer.toString();
   }
}
