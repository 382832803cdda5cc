/*
 * Resolves layout, id and drawable resources by name against the context saved by the static init.
 * Every lookup reads that static context, so init must run first; until then each lookup logs an
 * error and yields 0, or null for drawables. getInstance lazily creates one shared instance.
 */
package naf.sdk.common.utils.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the application's package. init is called from
 * NafPlatformLifecycle.onApplicationCreate.
 */
public class ResUtils {

    /**
     * Volatile makes the fully built instance visible to threads that skip the lock in
     * double-checked locking.
     */
    private static volatile ResUtils instance;
    private static Context context;

    private ResUtils() {
    }

    public static void init(Context ctx) {
        // Keeps the application context so no activity is held by the static field. It falls back
        // to ctx itself when that returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static ResUtils getInstance() {
        if (instance == null) {
            synchronized (ResUtils.class) {
                if (instance == null) {
                    instance = new ResUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 0 when the resource does not exist.
     */
    private int getIdentifier(String name, String type) {
        if (context == null) {
            FLogger.e("naf_sdk", "ResUtils not init, can't find " + type + " " + name);
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutResByName(String name) {
        return getIdentifier(name, "layout");
    }

    public int getIdResByName(String name) {
        return getIdentifier(name, "id");
    }

    /**
     * Null when no drawable of that name exists.
     */
    public Drawable getDrawable(String name) {
        int id = getIdentifier(name, "drawable");
        if (id == 0) {
            return null;
        }
        try {
            return context.getResources().getDrawable(id, null);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
        return null;
    }
}
