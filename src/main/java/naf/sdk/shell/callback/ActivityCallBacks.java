/*
 * Fans each Activity lifecycle and result event out to a list of registered IActivityCallback
 * objects, and implements the same interface itself, so one instance can stand wherever a single
 * callback is expected. Callbacks run in registration order; an exception from one is caught and
 * logged, so the remaining callbacks still run. The list is a plain ArrayList used without
 * locking, and registering from inside a dispatch would change it while it is being iterated.
 */
package naf.sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import naf.sdk.common.utils.misc.FLogger;

public class ActivityCallBacks implements IActivityCallback {
    private List<IActivityCallback> activityCallbacks = new ArrayList<>();

    /**
     * Ignores null and any callback already present by equals, so registering twice still gives
     * one call per event. Nothing removes entries, so callbacks stay registered for this object's
     * lifetime.
     */
    public void addActivityCallBack(IActivityCallback callback) {
        if (activityCallbacks == null) {
            activityCallbacks = new ArrayList<>();
        }
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Request and result codes reach every callback unchanged; each must check whether requestCode
     * is its own.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onActivityResult(activity, requestCode, resultCode, data);
                } catch (Exception e) {
                    // Only the message is logged, not the stack trace, and the loop goes on with
                    // the next callback.
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    /**
     * Every callback sees each back press; none can stop the others from running.
     */
    @Override
    public void onBackPressed(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onBackPressed(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onConfigurationChanged(activity, newConfiguration);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    /**
     * Start, pause, resume, stop, restart and destroy all follow this pattern: one call per
     * callback, with failures logged and skipped.
     */
    @Override
    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onStart(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onPause(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onResume(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    /**
     * The same Intent reference goes to every callback, so one that alters it changes what later
     * callbacks see.
     */
    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onNewIntent(activity, newIntent);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    /**
     * The permissions and grantResults arrays are passed by reference to each callback in turn.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onStop(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

    /**
     * A callback that throws here does not keep the rest from being notified.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onDestroy(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

	@Override
	public void onRestart(Activity activity) {
		if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onRestart(activity);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
	}

    /**
     * hasFocus is forwarded to each callback as received.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                try {
                    callback.onWindowFocusChanged(activity, hasFocus);
                } catch (Exception e) {
                    FLogger.e("naf_sdk", e.getMessage());
                }
            }
        }
    }

}
