/*
 * Connects a channel SDK reached through SdkCenterManger to the shared AbsChannelSdk flow,
 * forwarding its init, login, exit and account-switch results to the common listeners. initChannel
 * builds QianxiinitInfo from CommonParams and the screen size, starts the SDK and registers a
 * broadcast receiver; onDestroy unregisters that receiver, releases the SDK and blanks the stored
 * uid. The activity saved in initChannel is reused by getLandscape, logoutChannel, the receiver
 * and onDestroy, so initChannel has to run before them. The login listener saved in loginChannel
 * is what logoutChannel and the account-switch receiver report to. Activity pause/resume report to
 * TeaAgent and hide or show the floating ball, and the application onCreate prepares the SDK
 * plugin and optionally sets up TeaAgent.
 */
package naf.sdk.channel.qx;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import cn.welrivel.sdk.SdkCenterManger;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ExitCallBack;
import cn.welrivel.sdk.api.InitCallBack;
import cn.welrivel.sdk.api.LoginCallBack;
import cn.welrivel.sdk.entry.QianxiinitInfo;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import java.util.HashMap;

import naf.sdk.common.ReleasePro;
import naf.sdk.common.abs.AbsChannelSdk;
import naf.sdk.common.abs.CommonParams;
import naf.sdk.common.abs.innercallbacks.IDialogListener;
import naf.sdk.common.abs.innercallbacks.IinitListener;
import naf.sdk.common.abs.innercallbacks.IloginStateListener;
import naf.sdk.common.abs.innercallbacks.IpayListener;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.UIUtil;
import naf.sdk.shell.callback.IActivityCallback;
import naf.sdk.shell.callback.IAppication;
import naf.sdk.shell.proxy.NafPayParams;
import naf.sdk.shell.proxy.NafUserExtraData;

/**
 * Acts as the channel implementation, the application callback and the activity callback at once,
 * so every hook below is called by the shell, and most of them are empty.
 */
public class Qx extends AbsChannelSdk implements IAppication, IActivityCallback {
    /**
     * Created and registered in initChannel, then unregistered in onDestroy; it stays null until
     * initChannel has run.
     */
    private ChangeUserRevice changeUserRevice;
    /**
     * Set only in initChannel and used later, even where a method gets its own activity argument.
     */
    private Activity mActivity;
    private String userId;
    /**
     * Null until loginChannel runs; logoutChannel and the receiver check for null before calling
     * it.
     */
    private IloginStateListener listener;

    /**
     * Stays 0 unless onCreate finds the media setting equal to "toutiao", then holds the parsed
     * aid passed to TeaAgent.
     */
    private static int Toutiao_Aid = 0;


    @Override
    protected void initChannel(final Activity activity, final IinitListener initListener) {
        // 渠道通用

        mActivity = activity;

        // Ids come from the manifest values cached in CommonParams, and orientation is read when
        // init happens.
        QianxiinitInfo initInfo = new QianxiinitInfo();
        initInfo.setFromId(CommonParams.getInstance().getNafPackageId()); // 来源渠道ID
        initInfo.setGameId(CommonParams.getInstance().getNafAppId()); // 游戏ID
        initInfo.setLandS(getLandscape(activity));// 横屏
        // The floating ball starts at the right edge at half the screen height; for a 1080 by 1920
        // screen it gets x 1080 and y 960.
        initInfo.setxLocation(UIUtil.getScreenWidth(activity));// 悬浮球的横坐标
        initInfo.setyLocation(UIUtil.getScreenHeight(activity) / 2);// 悬浮球的纵坐标
        // 获取SdkCenterManger的实例
        SdkCenterManger sdkCenterManger = SdkCenterManger.getInstance();
        // 是否显示日志，true输出，false不输出(发布时设置成false)
        sdkCenterManger.setDebuggable(ReleasePro.SHOW_LOG);

        // The result comes back later through the callback, so initChannel returns before
        // initListener is called.
        sdkCenterManger.init(activity, initInfo, new InitCallBack() {

            @Override
            public void callback(int code, String msg) {
                FLogger.d(TAG, "code:" + code + " msg:" + msg);

                // Code 0 alone counts as success; any other code reports failure with the SDK
                // message, and "" + msg turns a null message into "null".
                if (code == 0) {
                    // 初始化成功
                    initListener.initSuc(null);
                } else {
                    // 初始化失败
                    initListener.initFailed("" + msg);
                }

            }
        });

        // 监听切换账号与支付广播
        changeUserRevice = new ChangeUserRevice();
        // Both actions go to the same receiver, but onReceive acts only on the account-switch
        // action, so pay broadcasts arrive and do nothing.
        IntentFilter intentFilter = new IntentFilter("cn.welrivel.change.user");
        intentFilter.addAction("cn.welrivel.sdk.pay.action");
        // Registered on this activity, so onDestroy must unregister it from the same activity.
        activity.registerReceiver(changeUserRevice, intentFilter);

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // 活动画面暂停，控制悬浮球的显示

        FLogger.d(TAG, "onPause");

        // The catch logs any failure so a fault in reporting or the ball cannot throw out of the
        // activity lifecycle.
        try{
            FLogger.d(TAG, "onPause 头条上报");
            TeaAgent.onPause(activity);
            SdkCenterManger.getInstance().controlFlowView(activity, false);
        }catch (Exception e){
            FLogger.Ex(TAG, e);
        }

    }

    @Override
    public void onResume(Activity activity) {
        // 活动画面重新进入用户可见状态，显示悬浮球

        FLogger.d(TAG, "onResume");
        try{
            FLogger.d(TAG, "onResume 头条上报");
            TeaAgent.onResume(activity);

            // The ball is shown on every resume; logoutChannel clears WelrivelService.isLogin to
            // keep it hidden until the next login.
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        }catch (Exception e){
            FLogger.Ex(TAG, e);
        }


    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // 释放sdk的资源

        FLogger.d(TAG, "onDestroy");
        try {
            // If the receiver was never registered, Android throws here and the catch skips the
            // release and the uid reset that follow.
            activity.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(activity);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = preferences.edit();
            // The stored uid is blanked, and commit writes it at once, so a later start does not
            // see the previous user.
            editor.putString("welrivel_uid", "");
            editor.commit();
        }catch (Exception e){
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    protected void loginChannel(Activity activity, final IloginStateListener listener) {
        // Saved for logoutChannel and the account-switch receiver, which report to the latest
        // login's listener.
        this.listener =listener;
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallBack() {

            @Override
            public void callback(int code, String userid, String timestamp,String sign, String message) {
                FLogger.d(TAG, "code:" + code+ " userid:" + userid + " timer:" + timestamp
                        + " sign:" + sign);
                // Code 0 builds the map with uid, time, sign, channel name and game id; codes 1
                // and other codes both become onLoginFailed with the same "code: message:" text.
                if (code == 0) {
                    // 用户登录成功，获得相关信息
                    HashMap<String, String> map = new HashMap<>();
                    userId = userid;
                    map.put("uid", userid);
                    map.put("time", timestamp);
                    map.put("sign", sign);
                    // The channel field is the fixed name from getChannelName.
                    map.put("channel", getChannelName());
                    map.put("game_id", CommonParams.getInstance().getNafGameId());

                    listener.onLoginSuc(map, null);

                } else if (code == 1) {
                    // 用户登录失败，获得错误消息
                    listener.onLoginFailed( "code:" + code + " message:" + message);

                } else {
                    listener.onLoginFailed("code:" + code + " message:" + message);
                }
            }

        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isRelogin) {
        // 页面hide the floatview
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);
        // The ball stays hidden on resume until the next login.
        WelrivelService.isLogin = false;
        // User Logout
        if(listener !=null){
            // isRelogin passes through unchanged, so the caller can tell a switch from a plain
            // logout.
            listener.onLogout(isRelogin);
        }
    }

    @Override
    protected void submitChannelData(Activity activity, NafUserExtraData params) {

    }

    @Override
    protected void payChannel(Activity activity, NafPayParams params, IpayListener listener) {

        // Only logs the arguments; the listener is never called here.
        FLogger.d(TAG, "payChannel NafPayParams :" + params);
        FLogger.d(TAG, "payChannel listener :" + listener);
    }

    @Override
    protected boolean exitChannel(Activity activity, final IDialogListener listener) {

        // 页面调用exit
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallBack() {

            @Override
            public void onFinish(String msg, int code) {
                FLogger.d(TAG, "code:" + code + " msg:" + msg);
                // Code 0 confirms the exit; every other code is treated as cancel.
                if (code == 0) {
                    // 返回值为0,表示退出游戏
                    listener.clickConfirm();
                } else {
                    // 其他返回值,表示取消退出
                    listener.clickCancel();
                }

            }
        });

        // Returns true at once, before the user answers; the choice arrives later through
        // clickConfirm or clickCancel.
        return true;
    }

    /**
     * 是否为横屏
     */
    protected boolean getLandscape(Context context) {
        // A null context gives false, meaning portrait.
        if (context == null) {
            return false;
        }
        // Orientation is read from the activity saved in initChannel, not from the argument.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public String getChannelName() {
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "1.0";
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onCreate(Application application) {
        //在使用插件之前调用
        SdkCenterManger.getInstance().initPluginInApplication(application);
        // Runs at application start, before any activity, so the plugin is ready when initChannel
        // calls the SDK.
        FLogger.d(TAG, "onCreate onCreate");


        // TeaAgent is set up only when the media setting is exactly "toutiao"; any other value
        // skips it, and the pause and resume reports are then wrapped in try.
        if (CommonParams.getInstance().getNafTfMedia().equals("toutiao")
                && CommonParams.getInstance().getNafTfMediaAid() != null) {
            FLogger.d(TAG, "头条初始化");
            // The aid text comes from an integer manifest entry, for example 12345 becomes "12345"
            // and parses back to 12345.
            Toutiao_Aid  = Integer.parseInt(CommonParams.getInstance().getNafTfMediaAid());
            TeaAgent.init(TeaConfigBuilder.create(application)
                    .setAppName(CommonParams.getInstance().getNafTfMediaAppName())
                    .setChannel("daqian")
                    .setAid(Toutiao_Aid).createTeaConfig());
        }

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration config) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    /**
     * Inner class so it can reach the saved login listener and activity of the enclosing Qx.
     */
    private class ChangeUserRevice extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.welrivel.change.user")) {
                // 调用游戏的切换账号接口
                FLogger.d(TAG, "ChangeUserRevice onReceive");
                // An account switch is reported as a logout with relogin true, and the ball is
                // hidden; with no login yet nothing happens.
                if (listener != null) {
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                }

            }

        }
    }
}
