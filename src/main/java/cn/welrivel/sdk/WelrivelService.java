/*
 * Holds the SDK's process-wide state in static fields, together with the routines that fill it:
 * initialization from the server or from a cached response, the current session and the role data.
 * A successful init, by either path, sets isInit, starts the icon downloads, shows the init notice
 * and loads a saved user, in that order. The Service instance refuses binding, and when destroyed
 * it stops the shared log timer.
 */
package cn.welrivel.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.api.Common3KCallBack;
import cn.welrivel.sdk.api.InitCallBack;
import cn.welrivel.sdk.api.LoginCallBack;
import cn.welrivel.sdk.db.UserDataBase;
import cn.welrivel.sdk.download.DownloadJob;
import cn.welrivel.sdk.entry.InitNotice;
import cn.welrivel.sdk.entry.InitResult;
import cn.welrivel.sdk.entry.RoleData;
import cn.welrivel.sdk.entry.Session;
import cn.welrivel.sdk.entry.UserInfo;
import cn.welrivel.sdk.ui.TipsDialog;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.FileUtil;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WelrivelService extends Service {

    /**
     * LoginActivity reads initResult for the agreement and help URLs, so those screens need a
     * successful init first.
     */
    public static Session mSession = null;
    public static InitResult initResult;
    public static LoginCallBack loginCallBack;
    public static Common3KCallBack commonCallBack;
    public static boolean isInit = false;
    public static boolean isLogin = false;
    public static RoleData roleData;



    /**
     * Acts only while mSession is null. The first session in the user database wins. If the
     * database has none, user info saved to a file is copied into a new session and written back
     * to the database. With neither source, mSession stays null.
     */
    public static void autoLoadUser(Context ctx) {
        final UserDataBase userDatabase = UserDataBase.getInstance(ctx);
        if (mSession == null) {
            final Session[] sessions = userDatabase.getAllSessions();
            if (sessions != null && sessions.length > 0) {
                mSession = sessions[0];
                return;
            } else {
                final UserInfo userInfo = FileUtil.getUserInfo(ctx);
                if (userInfo != null) {
                    mSession = new Session();
                    mSession.userName = userInfo.getUserName();
                    mSession.password = userInfo.getUserPassword();
                    userDatabase.update(mSession);
                }
            }
        } else {
            Logger.d("init no user");
        }
    }

    /**
     * 获取初始化数据
     */
    protected static void getInitData(final boolean waitForResult, final Activity context, final String fromId,
            final String gameId,final InitCallBack initCallBack) {
        // The request is asynchronous. With waitForResult false the caller is told of success
        // immediately, and the failure branches report nothing.
        ApiClient.getInstance(context).init(fromId, gameId, new ApiCallBack() {
            @Override
            public void onFinish(final String msg) {
                // A null parse is reported as a network failure below, while a parsed response
                // with a nonzero code reports the server's message.
                initResult = InitResult.parseJson(msg);
                if (initResult != null) {
                    if (initResult.getCode() == 0) {
                        Logger.d("getInitData initResult:" + initResult);
                        // The callback runs before the follow-up work. The raw response is cached
                        // last so the synchronous overload can rebuild initResult from it.
                        isInit = true;
                        if (waitForResult) {
                            initCallBack.callback(0,"初始化成功111");
                        }
                        downloadFloatImages(context);
                        showInitNotice(context, initResult.getInitNotice());
                        autoLoadUser(context);

                        FileUtil.saveInitData(context, msg);

                    } else {
                        if (waitForResult) {
                            ToastUitl.ToastMessage(context, "初始化失败, " + initResult.getMessage());
                            initCallBack.callback(1,"初始化失败");
                        }
                    }
                } else {
                    if (waitForResult) {
                        ToastUitl.ToastMessage(context, "网络异常, 初始化失败");
                        initCallBack.callback(1,"初始化失败");
                    }
                }
            }
        });

        if (waitForResult == false) {
            initCallBack.callback(0,"初始化成功,外部");
        }
    }

    /**
     * 同步
     *
     * @param context
     * @return InitResult
     */
    public static synchronized InitResult getInitData(final Activity context) {
        // Loads lazily from the cached response. It returns null when that cache does not parse to
        // code 0; a failed result left in initResult is never returned.
        if (initResult == null || initResult.getCode() != 0) {
            final String initData = FileUtil.getInitData(context);
            // initResult is overwritten even when the cache fails to parse, so the next call reads
            // the cache again.
            initResult = InitResult.parseJson(initData);
            if (initResult != null && initResult.getCode() == 0) {
                isInit = true;
                downloadFloatImages(context);
                showInitNotice(context, initResult.getInitNotice());
                autoLoadUser(context);
            } else {
                return null;
            }
        }
        return initResult;
    }

    protected static void downloadFloatImages(final Context context) {
        if (initResult != null && initResult.getFloatMenus() != null) {
            // Menu entries pass indexes starting at 1 to getIconSavedFile; for example, the third
            // entry passes 3, and the ad image below uses 0. Both icons of an entry are
            // downloaded, each only when its target file does not already exist.
            for (int i = 1; i <= initResult.getFloatMenus().size(); i++) {
                final String uri = initResult.getFloatMenus().get(i - 1).getIcon();
                final String uri2 = initResult.getFloatMenus().get(i - 1).getIcon2();

                File file = FileUtil.getIconSavedFile(i, uri);
                Logger.d("file: " + file);

                if (file != null && !file.exists()) {
                    DownloadJob job = new DownloadJob(context, uri, file, 0);
                    job.start();
                }

                file = FileUtil.getIconSavedFile(i, uri2);
                if (file != null && !file.exists()) {
                    DownloadJob job = new DownloadJob(context, uri2, file, 0);
                    job.start();
                }
            }
        }
        if (initResult.getFloatAd() != null) {
            final String uri = initResult.getFloatAd().getMenuAdImageUrl();
            final File file = FileUtil.getIconSavedFile(0, uri);
            if (file != null && !file.exists()) {
                DownloadJob job = new DownloadJob(context, uri, file, 0);
                job.start();
            }
        }

    }

    /**
     * The notice is logged with first argument 0 as soon as it exists. The image then comes from
     * portrait or landscape according to the current orientation. With an image, an image dialog
     * is shown; otherwise a text dialog is shown whose button label depends on whether a URL
     * exists.
     */
    private static void showInitNotice(final Activity context, final InitNotice notice) {
        if (notice == null) {
            return;
        }

        //发送打开渠道公告的log日志
        ApiClient.getInstance(context).sendNoticeLog(0,  notice.getId(), 0);

        String imgUrl;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            imgUrl = notice.getImage();
        } else {
            imgUrl = notice.getLandImage();
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            DialogHelper.showNoticeAdDialog(context, imgUrl, notice.getUrl(), notice.getTitle());
        } else {
            String btnName;
            final boolean canJump = !TextUtils.isEmpty(notice.getUrl());
            if (canJump) {
                btnName = "查看详情";
            } else {
                btnName = "好的, 我知道了";
            }

            final TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, notice.getTitle(),
                    notice.getContent(), btnName);
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

                @Override
                public void onConfirm() {
                    // Only a notice with a URL logs a click (first argument 1). A urlType of "1"
                    // opens the URL through an ACTION_VIEW intent, and any other value opens it in
                    // WebviewPageActivity.
                    if (canJump) {
                        //发送点击渠道公告的log日志
                        ApiClient.getInstance(context).sendNoticeLog(1,  notice.getId(), 0);
                        if("1".equals(notice.getUrlType())) {
                            Uri uri_360 = Uri.parse(notice.getUrl());
                            final Intent it_360 = new Intent(Intent.ACTION_VIEW, uri_360);
                            context.startActivity(it_360);
                        } else {

                            final Intent it = new Intent(context, WebviewPageActivity.class);
                            it.putExtra("webview_url", notice.getUrl());
                            it.putExtra("flag", 1);
                            context.startActivity(it);
                        }
                    }
                }
            });
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground state without removing its notification, then cancels the static
        // timer so a later startLoggerTask can create a new one.
        stopForeground(false);
        Logger.d("WelrivelService onDestroy");
        stopLoggerTask();
        super.onDestroy();
    }

    /**
     * Shared by every caller; while it is non-null, startLoggerTask adds no further tasks.
     */
    private static Timer loggerTimer = null;

    public static void startLoggerTask(Context ctx) {
        if (loggerTimer == null) {
            TimerTask task = new LoggerTimerTask(ctx);
            loggerTimer = new Timer(true);
            // A daemon timer that runs first with no delay and then every 3 × 60,000 = 180,000 ms.
            loggerTimer.schedule(task, 0, DateUtils.MINUTE_IN_MILLIS * 3); // 每3分钟执行1次
        }
    }

    /**
     * Resets the static field after cancelling, so the timer can be started again.
     */
    public void stopLoggerTask() {
        if (loggerTimer != null) {
            loggerTimer.cancel();
            loggerTimer = null;
        }
    }

    /**
     * A static nested class, so it holds no implicit Service reference; it keeps the Context it
     * was started with and runs on the Timer's thread.
     */
    private static class LoggerTimerTask extends TimerTask {

        private Context mContext;

        public LoggerTimerTask(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void run() {
            // The three logs are sent in this order on every run.
            ApiClient.getInstance(mContext).sendFloatViewLog();
            ApiClient.getInstance(mContext).sendLoginRegisterLog();
            ApiClient.getInstance(mContext).sendMenuLog();
        }
    }
}
