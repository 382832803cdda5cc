package naf.sdk.common.utils.misc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson wrapper. Null values are written out (as JSON null) so that every key the caller put is kept.
 */
public class GsonUtil {

    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null when the text is not JSON of that class.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return null;
        }
    }
}
