package cn.kkk.sdk.util;

/**
 * Encryption of the SDK's local files with a fixed key of its own; the same cipher as Encryption.
 * The output is one line (Base64 without line breaks), as the files are read back line by line.
 */
public class AesUtil {

	private static final String KEY = "WelrivelLocalDat";

	public String getEncString(String plain) {
		return Encryption.encrypt(plain, KEY);
	}

	public String getDesString(String cipher) {
		return Encryption.decrypt(cipher, KEY);
	}
}
