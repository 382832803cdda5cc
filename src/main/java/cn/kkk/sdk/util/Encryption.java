package cn.kkk.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key string's UTF-8 bytes as key (16 or 32 bytes). The cipher text
 * is Base64 without line breaks; the plain text is UTF-8.
 */
public class Encryption {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static Cipher getCipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher;
	}

	/**
	 * Gives "" when the data or key is unusable.
	 */
	public static String encrypt(String data, String key) {
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Gives "" when the cipher text or key is unusable, so JSON callers get a JSONException.
	 */
	public static String decrypt(String data, String key) {
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			byte[] in = Base64.decode(data, Base64.NO_WRAP);
			return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
