package cn.welrivel.sdk.util;

import android.util.Log;

/**
 * Debug log of the channel SDK; prints only while DEBUG is set (SdkApi.setDebuggable).
 */
public class Logger {

	private static final String TAG = "welrivel";

	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/**
	 * Callers pass (tag, msg) or (msg, tag), so both are printed in one line.
	 */
	public static void d(String first, String second) {
		if (DEBUG) {
			Log.d(TAG, first + " | " + second);
		}
	}
}
