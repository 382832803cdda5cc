package naf.sdk.common.utils.misc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the activity's UI thread (at once when already on it).
     */
    public static void runUI(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * May be called from any thread: the toast is posted to the main looper.
     */
    public static void toastShortOnMain(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
