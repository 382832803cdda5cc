/*
 * Typed getters and setters over one private preferences file named welrivel_sp. Every call opens
 * the file by name, and every write commits synchronously before returning. Missing keys read as
 * 0, "" or false, and secure strings are stored as AesUtil cipher text that is decrypted on read.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.kkk.sdk.util.AesUtil;

/**
 * The SDK's own preferences: statistics counters, red-dot flags and device values.
 */
public class SpUtils {

	private static final String SP_NAME = "welrivel_sp";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntValue(Context context, String key) {
		return getSp(context).getInt(key, 0);
	}

	public static void setIntValue(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static String getStringValue(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void setStringValue(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Values stored with setSecureStringValue are kept encrypted (AesUtil); "" when absent.
	 */
	public static String getSecureStringValue(Context context, String key) {
		String value = getSp(context).getString(key, "");
		// An absent or empty entry is returned as "" without calling the decrypter.
		if (value.length() == 0) {
			return "";
		}
		return new AesUtil().getDesString(value);
	}

	public static void setSecureStringValue(Context context, String key, String value) {
		// A null value is stored as "", which the getter then reads back as "" rather than null.
		String stored = value == null ? "" : new AesUtil().getEncString(value);
		getSp(context).edit().putString(key, stored).commit();
	}
}
