/*
 * Each call reads the application's meta-data Bundle again from the PackageManager. The getters
 * then convert whatever type the manifest value was parsed into. Lookup failures are logged and
 * turned into the default instead of being thrown.
 */
package naf.sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data and version. A null context or a missing key gives the default
 * (null, 0 or the given boolean).
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the callers treat that
            // like a missing key.
            return info.metaData;
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
        return null;
    }

    /**
     * A numeric value such as android:value="1001" is stored as an Integer, so any non-String value
     * is returned as its text.
     */
    public static String getMetaString(Context context, String key) {
        Bundle bundle = getMetaData(context);
        // containsKey separates a missing key, which gives null, from a key present with a null
        // value, which would give the text "null".
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        Object value = bundle.get(key);
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public static int getMetaInt(Context context, String key) {
        Bundle bundle = getMetaData(context);
        if (bundle == null) {
            return 0;
        }
        Object value = bundle.get(key);
        // Numeric manifest values arrive as Integer and are returned unchanged.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // Other values, such as a String, are parsed after trimming, so " 42 " gives 42; a
            // missing key gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            FLogger.e("naf_sdk", "meta " + key + " is not an int: " + value);
            return 0;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean def) {
        Bundle bundle = getMetaData(context);
        if (bundle == null || !bundle.containsKey(key)) {
            return def;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value counts as true only for the text "true" in any letter case; "1" or
        // "yes" give false.
        return "true".equalsIgnoreCase(String.valueOf(value));
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
        return null;
    }
}
