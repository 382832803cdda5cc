/*
 * Forwards each application-level event to the NafCommonSdk singleton after the framework's own
 * handling of it.
 */
package com.welrivel.sdk.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import naf.sdk.shell.proxy.NafCommonSdk;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NafCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the SDK gets both the application and the raw base context
        // first.
        NafCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices this
        // forward may never run.
        NafCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
