/*
 * Routes application and activity lifecycle events to the channel module, but only through the
 * callback interfaces it implements. onApplicationAttachBaseContext must come first: it installs
 * MultiDex and obtains the module from ModuleFactory. It then forwards attach to the module if it
 * is an IAppication, and registers it with an ActivityCallBacks dispatcher if it is an
 * IActivityCallback. Until then, or when the module is absent or implements neither interface, the
 * forwarders do nothing. onApplicationCreate also sets up resources, the online flag and logging
 * before forwarding.
 */
package naf.sdk.shell.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import naf.sdk.common.ReleasePro;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.ManifestUtil;
import naf.sdk.common.utils.misc.ResUtils;
import naf.sdk.shell.callback.ActivityCallBacks;
import naf.sdk.shell.callback.IActivityCallback;
import naf.sdk.shell.callback.IAppication;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.module.ModuleFactory;

public class NafPlatformLifecycle {

    private static volatile NafPlatformLifecycle instance = null;
    private NafPlatformLifecycle(){}

    public static NafPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (NafPlatformLifecycle.class) {
                if (instance == null) instance = new NafPlatformLifecycle();
            }
        }
        return instance;
    }

    /**
     * Created lazily in setActivityLife; stays null when the attach step finds no module, which
     * turns all activity forwarders into no-ops.
     */
    private ActivityCallBacks activityCallBacks;
    /**
     * The module cast to IAppication; once set it is never replaced.
     */
    private IAppication iAppication;
    public void onApplicationAttachBaseContext(Application application, Context context){

        Log.v("naf_sdk", "nafApplication attachBaseContext");
        // Installed before the module class is loaded by name, so classes placed in secondary dex
        // files can be found.
        MultiDex.install(application);
        // The factory reads the naf_userimp meta-data from this context and caches the result for
        // later callers such as NafCommonSdk.
        ICommonInterface channelModule = ModuleFactory.getInstance().getChannelModule(context);
        if(channelModule == null) {
            Log.e("naf_sdk", "渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        String channelModuleName = channelModule.getModuleName();
        Log.e("naf_sdk", "渠道sdk对接实例化成功,类名:" + channelModuleName);
        setApplicationLife(application, context, channelModule);
        setActivityLife(channelModule);

    }

    /**
     * The dispatcher is created even when the module is not an IActivityCallback; each call passes
     * the module to addActivityCallBack again.
     */
    private void setActivityLife(ICommonInterface channelModule){
            if (activityCallBacks == null) activityCallBacks = new ActivityCallBacks();
            if(channelModule instanceof IActivityCallback){
                IActivityCallback activityCallback = (IActivityCallback)channelModule;
                activityCallBacks.addActivityCallBack(activityCallback);
            }
    }

    private void setApplicationLife(Application application, Context context, ICommonInterface channelModule){
        // The first module seen is kept; later calls still forward onAttachBaseContext to that
        // kept instance.
        if (iAppication == null) {
            if (channelModule instanceof IAppication) {
                iAppication = (IAppication) channelModule;
            }
        }
        if (iAppication != null) iAppication.onAttachBaseContext(application, context);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig){
        Log.v("naf_sdk", "nafApplication onConfigurationChanged");
        if (iAppication != null)  iAppication.onConfigurationChanged(application, newConfig);
    }

     public void onApplicationCreate(Application application){
         Log.v("naf_sdk", "nafApplication onCreate");
         ResUtils.init(application);
         // Reads the boolean naf_online meta-data, defaulting to true when absent, into a global
         // flag before logging is set up.
         ReleasePro.ON_LINE = ManifestUtil.getMetaBoolean(application, "naf_online", true);
         FLogger.init(ReleasePro.SHOW_LOG);
         // Forwarded last, so the module's onCreate sees resources and logging already
         // initialised.
         if (iAppication != null) iAppication.onCreate(application);
     }

     public void onTerminate(Application application){
         Log.v("naf_sdk", "nafApplication onTerminate");
         if (iAppication != null)  iAppication.onTerminate(application);
     }

     /**
     * 获取当前进程名
     */
    private String getCurrentProcessName(Context context) {
        // Returns the name of the running process whose pid matches this one, or null when no
        // entry matches.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }


    /**
     * Each activity forwarder below passes the event on only when setActivityLife has created the
     * dispatcher.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallBacks != null) activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        if (activityCallBacks != null) activityCallBacks.onConfigurationChanged(activity, newConfiguration);
    }


    public void onStart(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onStart(activity);
    }


    public void onPause(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onPause(activity);
    }


    public void onResume(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        if (activityCallBacks != null) activityCallBacks.onNewIntent(activity, newIntent);
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (activityCallBacks != null) activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        if (activityCallBacks != null) activityCallBacks.onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallBacks != null) activityCallBacks.onWindowFocusChanged(activity, hasFocus);
    }


}
