/*
 * Installs one process-wide uncaught-exception handler. It logs each crash with the package and
 * thread name, then passes it on to whatever default handler was in place before init.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception and hands it on to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not store this handler as the previous one, or uncaughtException
		// would call itself without end.
		if (current == this) {
			return;
		}
		mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The package name is empty when init never ran.
		String pkg = mContext == null ? "" : mContext.getPackageName();
		Log.e(TAG, "uncaught exception in " + pkg + " thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
