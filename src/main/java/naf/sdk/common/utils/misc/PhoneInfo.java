/*
 * Gathers device identifiers, screen size, SIM operator and emulator and root hints once, into a
 * lazily built shared instance whose public fields callers read directly. Values that need a
 * context are filled only when one was given; until getInstance receives one, only the Build-based
 * values are set. Each lookup that can be refused is wrapped on its own, so a missing permission
 * empties just that field. Network type and location are read fresh on each call rather than
 * cached.
 */
package naf.sdk.common.utils.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with every naf request. Every value is a String ("" when unknown), except
 * androidLevel. Values that need a permission the app lacks stay "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {

    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;

    // volatile, so the double-checked build in getInstance publishes a fully constructed object to
    // other threads.
    private static volatile PhoneInfo instance;

    private Context context;
    public String IMEI = "";
    public String IMSI = "";
    public String mac = "";
    public String deviceInfo = "";
    public String utma = "";
    public String uuidstr = "";
    public String resolution = "";
    public int androidLevel = Build.VERSION.SDK_INT;
    public String androidVersion = Build.VERSION.RELEASE;
    public String isEmulator = "0";
    public String isRoot = "0";
    public String serial = "";
    public String serialNumber = "";
    public String android_Id = "";
    public String operatCodeStr = "";
    public String lang = Locale.getDefault().getLanguage();

    /**
     * Built once; a PhoneInfo built without a context is built again when a context comes.
     */
    public static PhoneInfo getInstance(Context context) {
        // The unsynchronized test skips locking once the instance is built. It is repeated inside
        // the lock so that two racing threads build only one instance.
        if (instance == null || (instance.context == null && context != null)) {
            synchronized (PhoneInfo.class) {
                if (instance == null || (instance.context == null && context != null)) {
                    instance = new PhoneInfo(context);
                }
            }
        }
        return instance;
    }

    private PhoneInfo(Context ctx) {
        // Keeping the application context rather than the caller's context means this long-lived
        // singleton does not keep an Activity alive.
        context = ctx == null ? null : ctx.getApplicationContext();
        serial = notNull(Build.SERIAL);
        try {
            // getSerial may throw, for example a SecurityException without the phone-state
            // permission; the field then stays empty.
            serialNumber = notNull(Build.getSerial());
        } catch (Exception e) {
            serialNumber = "";
        }
        // A heuristic: Build fields that match stock emulator images set "1".
        isEmulator = (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Android SDK built for")) ? "1" : "0";
        // Reports "1" when an su binary exists at either of these two paths.
        isRoot = (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) ? "1" : "0";
        // Without a context, the remaining fields keep their defaults, mostly "".
        if (context == null) {
            return;
        }
        android_Id = notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        resolution = dm.widthPixels + "x" + dm.heightPixels;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                IMEI = notNull(tm.getDeviceId());
            } catch (Exception e) {
                FLogger.w("naf_sdk", "no imei: " + e);
            }
            try {
                IMSI = notNull(tm.getSubscriberId());
            } catch (Exception e) {
                FLogger.w("naf_sdk", "no imsi: " + e);
            }
            try {
                operatCodeStr = notNull(tm.getSimOperator());
            } catch (Exception e) {
                FLogger.w("naf_sdk", "no operator: " + e);
            }
        }
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac = notNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            FLogger.w("naf_sdk", "no mac: " + e);
        }
        // Prefers the IMEI and falls back to the Android ID when the IMEI is empty.
        deviceInfo = IMEI.length() > 0 ? IMEI : android_Id;
        // A name-based UUID, so the same Android ID, serial and model always yield the same
        // string.
        uuidstr = UUID.nameUUIDFromBytes((android_Id + serial + model).getBytes()).toString();
        SharedPreferences sp = context.getSharedPreferences("naf_sdk", Context.MODE_PRIVATE);
        // utma is generated once and kept in the naf_sdk preferences, so later instances reuse it.
        utma = sp.getString("utma", "");
        if (utma.length() == 0) {
            utma = UUID.randomUUID().toString();
            // apply writes in the background; the value is already held in memory for this
            // instance.
            sp.edit().putString("utma", utma).apply();
        }
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * "wifi" or "mobile" (the connection's type name), "" without a connection.
     */
    public String getNetWorkType() {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // The type name is lower-cased with a fixed locale, so "WIFI" becomes "wifi"
                // whatever the device language.
                return info.getTypeName().toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            FLogger.w("naf_sdk", "no network type: " + e);
        }
        return "";
    }

    /**
     * "latitude,longitude" of the last known position, "" when none is known or allowed.
     */
    public String getLocation() {
        if (context == null) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The network provider is asked before GPS, and the first non-null fix is returned
            // even if it is older.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // Without location permission this throws a SecurityException, which is caught
                // below and gives "".
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (Exception e) {
            FLogger.w("naf_sdk", "no location: " + e);
        }
        return "";
    }
}
