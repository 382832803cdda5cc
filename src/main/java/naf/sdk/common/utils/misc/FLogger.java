/*
 * A static switch shared by all naf code: show starts false, so until init(true) runs only errors
 * reach Logcat.
 */
package naf.sdk.common.utils.misc;

import android.util.Log;

/**
 * Logger of the naf layer. d/i/v/w print only when init(true) was called; e and Ex always print.
 */
public class FLogger {

    private static boolean show = false;

    public static void init(boolean showLog) {
        show = showLog;
    }

    public static void d(String tag, String msg) {
        // String.valueOf lets a null message print as the text "null".
        if (show) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (show) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (show) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (show) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Ex(String tag, Throwable e) {
        // The throwable's toString becomes the message, and its stack trace is attached.
        Log.e(tag, String.valueOf(e), e);
    }
}
