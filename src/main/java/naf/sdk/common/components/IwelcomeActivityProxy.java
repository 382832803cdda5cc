/*
 * Defines the contract a channel plugin implements to take over the welcome screen's lifecycle.
 * getProxy supplies an IwelcomeActivityLifeCycle, and NafWelcomeActivity calls its methods from
 * the matching Activity callbacks, passing itself as the Activity.
 */
package naf.sdk.common.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import naf.sdk.shell.callback.ICommonCallBack;

/**
 * 启动界面 生命周期 代理器，供渠道SDK接管启动界面的生命周期
 */
public interface IwelcomeActivityProxy {
    interface IwelcomeActivityLifeCycle {

        /**
         * The callback is how the proxy reports that its start-up work has ended.
         * NafWelcomeActivity treats onSuccess and onFailed alike: either one moves on to the entry
         * activity when no splash image is configured.
         */
        public void welcomeActivityOnCreate(Activity activity, ICommonCallBack iCommonCallBack);

        public void welcomeActivityOnStart(Activity activity);

        public void welcomeActivityOnResume(Activity activity);

        public void welcomeActivityOnPause(Activity activity);

        public void welcomeActivityOnStop(Activity activity);

        public void welcomeActivityOnRestart(Activity activity);


        public void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        public void onBackPressed(Activity activity);

        public void welcomeActivityOnNewIntent(Activity activity, Intent newIntent);

        public void welcomeActivityOnDestroy(Activity activity);

        public void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);

        public void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

        public void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    }

    /**
     * NafWelcomeActivity calls this once in onCreate and keeps the result for all later
     * forwarding.
     */
    IwelcomeActivityLifeCycle getProxy();


}
