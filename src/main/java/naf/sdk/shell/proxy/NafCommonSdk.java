/*
 * Gives the game one singleton entry point to the channel module. onApplicationCreate fetches the
 * module from ModuleFactory and stores it. Every business call (init, login, pay, logout, data
 * submit, channel queries) then checks for the module and forwards to it; when it is absent the
 * call logs and returns, or returns a fallback value. Lifecycle callbacks are passed straight to
 * NafPlatformLifecycle. The application callbacks must run before nafInit, otherwise nafInit
 * reports initFailed.
 */
package naf.sdk.shell.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;

import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.shell.callback.INafsdkListener;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.module.ModuleFactory;

public class NafCommonSdk {


    private static volatile NafCommonSdk instance = null;
    /**
     * Set only by onApplicationCreate; stays null if the factory could not load the module.
     */
    private ICommonInterface channelModule;
    /**
     * Last context handed in: replaced by the attach step, by onApplicationCreate and by nafInit.
     */
    private Context context;


    public static NafCommonSdk getInstance() {
        if (instance == null) {
            synchronized (NafCommonSdk.class) {
                if (instance == null) {
                    instance = new NafCommonSdk();
                }
            }
        }
        return instance;
    }

    private NafCommonSdk() {
    }

    /**
     * A null activity or listener only logs and returns, so the listener hears nothing; a missing
     * module is reported through listener.initFailed instead.
     */
    public void nafInit(Activity activity, INafsdkListener listener) {
        if (activity == null) {
            Log.e("naf_sdk", "NafCommonsdk -> init, activity 参数为空!");
            return;
        }
        if (listener == null) {
            Log.e("naf_sdk", "NafCommonsdk -> init listener 参数为空!");
            return;
        }
        // Stored before the module check, so getContext is updated even when init then fails.
        context = activity.getApplicationContext();
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }
        channelModule.initModule(activity, listener);
    }

    public void nafExit(Activity activity) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> exit,channelModule == null");
            return;
        }
        channelModule.exit(activity);
    }

    public void nafLogin(Activity activity) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> login,channelModule == null");
            return;
        }
        channelModule.login(activity);
    }


    public void nafLogout(Activity activity, boolean isRelogin) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> logout,channelModule == null");
            return;
        }
        channelModule.logout(activity, isRelogin);
    }

    /**
     * Checks params before the module, so a null params logs the parameter message even when no
     * module is loaded.
     */
    public void nafSubmitData(Activity activity, NafUserExtraData params) {
        if (params == null) {
            Log.e("naf_sdk", "NafCommonsdk -> submitData,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> submitExtraData,channelModule == null");
            return;
        }

        channelModule.submitData(activity, params);
    }

    public void nafPay(Activity activity, NafPayParams params) {
        if (params == null) {
            Log.e("naf_sdk", "NafCommonsdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> pay,channelModule == null");
            return;
        }
        channelModule.pay(activity, params);
    }

    /**
     * Without a module the channel queries return fallbacks: 0 here, an empty name, and "0" for
     * version and package id.
     */
    public int getChannelId() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    public String getChannelName() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    public String getPackageId() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getPackageId,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }




    /**
     * 以下主要是各个生命周期接口转发到 对应 sdk shell中
     *
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {

        // Only stores the context here; the module is fetched in onApplicationCreate, although
        // NafPlatformLifecycle loads it during this step too.
        this.context = context;
        NafPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, context);
    }

    public void onApplicationCreate(Application application) {
        this.context = application.getApplicationContext();
        // ModuleFactory caches its module, so this returns the instance already loaded in the
        // attach step, or retries the load if that failed.
        this.channelModule = ModuleFactory.getInstance().getChannelModule(application);
        NafPlatformLifecycle.getInstance().onApplicationCreate(application);
    }

    /**
     * These forwarders add no checks of their own; NafPlatformLifecycle skips each event until the
     * module has been registered in the attach step.
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        NafPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    public void onApplicationTerminate(Application application) {
        NafPlatformLifecycle.getInstance().onTerminate(application);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NafPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        NafPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        NafPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfiguration);
    }

    public void onStart(Activity activity) {
        NafPlatformLifecycle.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        NafPlatformLifecycle.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        NafPlatformLifecycle.getInstance().onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        NafPlatformLifecycle.getInstance().onNewIntent(activity, newIntent);
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        NafPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    public void onStop(Activity activity) {
        NafPlatformLifecycle.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        NafPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        NafPlatformLifecycle.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        NafPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);
    }


    /**
     * Null until one of the application callbacks or nafInit has run.
     */
    public Context getContext() {
        return context;
    }


    /**
     * 主要是处理 像一些无法抽象但是某些渠道又必须要接入的特殊接口。
     *
     * @param api
     * @param param
     */
    public void optcApi(String api, String param) {
        // Looks up a public method on the module's class whose name is api and which takes one
        // String, then calls it with param; for example optcApi("x", "y") runs module.x("y"). The
        // class name is the module name that ModuleFactory set. The result is discarded. Any
        // failure, including a missing method or an exception thrown inside it, is logged and
        // swallowed. Nothing happens when no module is loaded.
        if (this.channelModule != null) {
            try {
                Class clz = Class.forName(this.channelModule.getModuleName());
                Method m = clz.getMethod(api, String.class);
                m.invoke(channelModule, param);
            } catch (Exception e) {
                FLogger.e("naf_sdk", "执行渠道特殊api异常");
                FLogger.Ex("naf_sdk", e);
            }

        }
    }


}
