package naf.sdk.common.utils.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import naf.sdk.common.utils.misc.FLogger;

/**
 * AES/ECB/PKCS5Padding with the key string's UTF-8 bytes as key (16 or 32 characters); the cipher
 * text is Base64 without line breaks, the plain text UTF-8. Both give null on failure.
 */
public class Encryption {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			FLogger.Ex("naf_sdk", e);
		}
		return null;
	}

	public static String decrypt(String cipherText, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			FLogger.Ex("naf_sdk", e);
		}
		return null;
	}
}
