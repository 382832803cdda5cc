/*
 * Reads device facts from build constants, system services, the display and settings, and returns
 * each one as a string the request code can send. Most lookups that go through a system service
 * are wrapped in try/catch, so a missing service or permission gives a fallback ("3", "0", the
 * locale country or "") instead of an exception. The only state is the notice switch: one boolean
 * in a private preferences file, reached by the getter and the setter through getNoticePrefs.
 */
package cn.kkk.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with every request. Calls that need a permission (or that newer systems refuse)
 * give "" instead of failing.
 */
public class PhoneInfoUtil {

	/**
	 * The getter and setter share this file name and key; renaming either one makes switches
	 * already saved read back as the default true.
	 */
	private static final String NOTICE_PREFS = "welrivel_notice";
	private static final String NOTICE_STATE = "notice_state";

	public static String getPhoneSystem() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneType() {
		// Build.MODEL is null-checked here, but Build.VERSION.RELEASE above is returned as it is.
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * 0: 2g, 1: 3g, 2: wifi, 3: other (4g, 5g, unknown or none).
	 */
	public static String getNet(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected, returns "3", the same code as 4g
			// and unknown.
			if (info == null || !info.isConnected()) {
				return "3";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "2";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes not listed here, LTE and newer among them, break out and reach
				// the final "3". Connection types other than wifi and mobile skip the switch and
				// end there too.
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "0";
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "1";
				default:
					break;
				}
			}
		} catch (Exception e) {
			// A null ConnectivityManager throws a NullPointerException on the call above and ends
			// here, so the result is "3".
			e.printStackTrace();
		}
		return "3";
	}

	/**
	 * 46000: China Mobile, 46001: China Unicom, 46003: China Telecom, 0: other or no SIM.
	 */
	public static String getOper(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getSimOperator();
			// Several SIM operator codes fold into three values: "46007" gives "46000" and "46011"
			// gives "46003". A null, empty or other code falls through and returns "0".
			if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
				return "46000";
			} else if ("46001".equals(op) || "46006".equals(op)) {
				return "46001";
			} else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
				return "46003";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * The country of the mobile network, else of the locale.
	 */
	public static String getLocation(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String iso = tm.getNetworkCountryIso();
			if (!TextUtils.isEmpty(iso)) {
				// Upper-casing with Locale.US keeps a lower-case "cn" as "CN" on any device
				// locale, which matches the upper-case form that Locale.getCountry returns.
				return iso.toUpperCase(Locale.US);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Used when the network gives no country or the lookup threw. The result can still be ""
		// if the locale has no country.
		return Locale.getDefault().getCountry();
	}

	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static String getImeiCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// getDeviceId can be null, for example on devices without telephony, so null is mapped
			// to "".
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// SecurityException without READ_PHONE_STATE, and always on Android 10 and later.
			return "";
		}
	}

	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static String getMacAddress(Context context) {
		try {
			// The wifi service is taken from the application context, so the service does not hold
			// on to an activity.
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A code for this device: the Android id, else a random one (callers keep it in UTMA.DAT).
	 */
	@SuppressWarnings("HardwareIds")
	public static String getDeviceCode(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback is a new random value on each call. Two calls on a device with no Android
		// id give two different codes, so the first one must be stored.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
		}
		return id;
	}

	/**
	 * Screen size in pixels as "width*height".
	 */
	public static String getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width comes first and both values follow the current orientation, for example
		// "1080*2340" in portrait.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * The notice switch; on until the user turns it off.
	 */
	public static boolean getNoticeState(Context context) {
		return getNoticePrefs(context).getBoolean(NOTICE_STATE, true);
	}

	public static void setNoticeState(Context context, boolean state) {
		// commit writes synchronously; its boolean result is ignored.
		getNoticePrefs(context).edit().putBoolean(NOTICE_STATE, state).commit();
	}

	private static SharedPreferences getNoticePrefs(Context context) {
		return context.getSharedPreferences(NOTICE_PREFS, Context.MODE_PRIVATE);
	}
}
