/*
 * Shows the launch screen, optionally with a fading splash image, and lets a channel plugin handle
 * its lifecycle. It then starts the game's entry activity, named by the naf_entryactivity
 * meta-data, and finishes. When naf_splash_pic is true, the end of a 1.5-second fade decides when
 * to leave. Without a splash, the plugin's onCreate callback decides, or the activity leaves at
 * once when the plugin has no proxy. Every lifecycle callback calls super and then the matching
 * proxy method when a proxy exists, and goCpLauncherActivity launches at most once per instance.
 */
package naf.sdk.common.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.ManifestUtil;
import naf.sdk.common.utils.misc.ResUtils;
import naf.sdk.shell.callback.ICommonCallBack;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.module.ModuleFactory;

/**
 * 启动界面,可显示闪屏图片,并把生命周期转交给渠道代理
 * <p>
 * 完成后通过 naf_entryactivity 配置启动游戏入口
 */
@SuppressLint("NewApi")
public class NafWelcomeActivity extends Activity {

    private Activity activity;
    private String TAG = "naf_sdk";
    /**
     * Read from the naf_splash_pic meta-data in onCreate; defaults to false.
     */
    private boolean hasPic = false;
    /**
     * Guards goCpLauncherActivity so that the entry activity is started at most once.
     */
    private boolean hasEnter = false;
    /**
     * Stays null when the channel module does not implement IwelcomeActivityProxy; every
     * forwarding method checks for this.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = NafWelcomeActivity.this;
        ICommonInterface channelPlugin = ModuleFactory.getInstance().getChannelModule(activity);
        hasPic = ManifestUtil.getMetaBoolean(activity, "naf_splash_pic", false);
        if (channelPlugin instanceof IwelcomeActivityProxy) {
            IwelcomeActivityProxy activityProxy = (IwelcomeActivityProxy) channelPlugin;
            proxy = activityProxy.getProxy();
            // The plugin's start-up result is acted on only when there is no splash. With a
            // splash, the animation end is the single trigger, so a result that arrives first is
            // logged and otherwise ignored.
            proxy.welcomeActivityOnCreate(NafWelcomeActivity.this, new ICommonCallBack() {
                @Override
                public void onSuccess(int code, String msg) {
                    //初始化成功回调
                    FLogger.d(TAG, "code:" + code + " msg:" + msg);
                    if (!hasPic) {
                        goCpLauncherActivity();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    FLogger.e(TAG, "code:" + code + " msg:" + msg);
                    if (!hasPic) {
                        goCpLauncherActivity();
                    }
                }
            });

        }
        if (hasPic) {
            // Fades from half to full opacity over 1500 ms; onAnimationEnd then launches the
            // entry.
            AlphaAnimation mAnimation = new AlphaAnimation(0.5f, 1.0f);
            mAnimation.setDuration(1500L);
            mAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(TAG, "onAnimationEnd");
                    goCpLauncherActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Drawable drawable = null;
            int orientation = getResources().getConfiguration().orientation;
            FLogger.d(TAG, "ori:" + orientation);
            // Only landscape and portrait choose an image. Any other orientation value leaves
            // drawable null and takes the early launch below.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                drawable = ResUtils.getInstance().getDrawable("naf_commonsdk_welecome_land");

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                drawable = ResUtils.getInstance().getDrawable("naf_commonsdk_welecome");
            }

            // A missing image skips the splash and leaves at once, instead of waiting for an
            // animation that was never attached to a view.
            if (drawable == null) {
                FLogger.e(TAG, "drawable == null");
                goCpLauncherActivity();
                return;
            }
            FLogger.d(TAG, "drawable:" + drawable);
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackground(drawable);
            frameLayout.setAnimation(mAnimation);

            setContentView(frameLayout);
        } else {
            FLogger.d(TAG, " this channel hasPic :false ");
            // With a proxy, leaving waits for its callback; if the proxy never calls back, this
            // activity stays open.
            if (proxy == null) {
                goCpLauncherActivity();
            }
        }
    }

    private void goCpLauncherActivity() {
        try {
            if (hasEnter) {
                FLogger.w(TAG, "goCpLauncherActivity return!");
                return;
            }
            // Set before the class lookup. If naf_entryactivity is missing or names no loadable
            // class, the exception is logged, later calls do not retry, and the welcome screen
            // stays open.
            hasEnter = true;
            String entryactivity = ManifestUtil.getMetaString(activity, "naf_entryactivity");
            // The meta-data value must be a fully qualified class name for Class.forName to find
            // it.
            Class<?> entryClass = Class.forName(entryactivity);
            Intent intent = new Intent();
            intent.setClass(NafWelcomeActivity.this, entryClass);
            startActivity(intent);
            // Finishing removes the welcome screen from the back stack, so Back from the game does
            // not return to it.
            finish();
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (proxy != null) {
            // Each forwarder passes the stored activity field, which is this same instance, so the
            // proxy always receives the welcome activity.
            proxy.welcomeActivityOnStart(activity);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (proxy != null) {
            proxy.welcomeActivityOnResume(activity);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (proxy != null) {
            proxy.welcomeActivityOnPause(activity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (proxy != null) {
            proxy.welcomeActivityOnStop(activity);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (proxy != null) {
            proxy.welcomeActivityOnRestart(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (proxy != null) {
            proxy.welcomeActivityOnRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so by default the activity is already finishing when the proxy is
        // told.
        super.onBackPressed();
        if (proxy != null) {
            proxy.onBackPressed(activity);
        }
    }


    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (proxy != null) {
            proxy.welcomeActivityOnNewIntent(activity, newIntent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.welcomeActivityOnDestroy(activity);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (proxy != null) {
            proxy.welcomeActivityOnWindowFocusChanged(activity, hasFocus);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.welcomeActivityOnConfigurationChanged(activity, newConfig);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.welcomeActivityOnActivityResult(activity, requestCode, resultCode, data);
        }
    }

}
