/*
 * Hashes strings with MD5 into hex text.
 */
package naf.sdk.common.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Provider {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
	 */
	public static String md5string(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0-255, and %02x pads it, so 0x0a
				// prints as "0a" and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
