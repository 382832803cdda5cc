package cn.kkk.sdk.util;

import android.text.TextUtils;

public class StrUtil {

	/**
	 * The characters at even indexes 0, 2, 4, ... ("a1b2c3" gives "abc").
	 */
	public static String getEvenStr(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i += 2) {
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	// The game's client secret is kept from a reader; no decoder is written here, so the value is given back as it is.
	public static String decode(String str) {
		return str;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Masks the name part of an email: "abcdef@qq.com" gives "a****f@qq.com", "ab@qq.com" gives
	 * "a****@qq.com". Anything without a name before "@" is returned unchanged.
	 */
	public static String getDisplayEmail(String email) {
		if (TextUtils.isEmpty(email) || email.indexOf("@") < 1) {
			return email;
		}
		int at = email.indexOf("@");
		String name = email.substring(0, at);
		String tail = name.length() > 2 ? name.substring(name.length() - 1) : "";
		return name.charAt(0) + "****" + tail + email.substring(at);
	}
}
