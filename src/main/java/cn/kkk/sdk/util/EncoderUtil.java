package cn.kkk.sdk.util;

import java.security.MessageDigest;

public class EncoderUtil {

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex characters. Null when the digest fails.
	 */
	public static String encodeByMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
