package cn.kkk.sdk.util;

/**
 * String encryption for preferences with a key given by the caller; the same cipher as Encryption.
 */
public class AES {

	public String getEncString(String plain, String key) {
		return Encryption.encrypt(plain, key);
	}

	public String getDesString(String cipher, String key) {
		return Encryption.decrypt(cipher, key);
	}
}
