/*
 * Runs the shared init, login, payment, role-data and exit flow for a channel SDK, and leaves the
 * channel-specific steps to the abstract methods that subclasses implement. initModule stores the
 * game's listener and activity and starts the channel's own init. The channel reports back through
 * initListener, and success leads to connectServer, which checks the network, the downtime file
 * and the server init API on a worker thread before it sets hasInit. login, pay, submitData and
 * exit all depend on the shared flags hasInit and hasLogin, and a channel login sets user_id only
 * after the server verifies it. Callbacks to the game are posted to the UI thread, and worker
 * threads pass dialogs and payment screens to a Handler on the main looper.
 */
package naf.sdk.common.abs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

import naf.sdk.common.abs.innercallbacks.IDialogListener;
import naf.sdk.common.abs.innercallbacks.IinitListener;
import naf.sdk.common.abs.innercallbacks.IloginStateListener;
import naf.sdk.common.abs.innercallbacks.IpayListener;
import naf.sdk.common.abs.innercallbacks.IverifyListener;
import naf.sdk.common.api.CommonApiUtil;
import naf.sdk.common.api.CommonApis;
import naf.sdk.common.api.HttpRequest;
import naf.sdk.common.bean.BaseOrderId;
import naf.sdk.common.bean.DownTime;
import naf.sdk.common.bean.IOrder;
import naf.sdk.common.bean.InitResult;
import naf.sdk.common.bean.ServerLoginResult;
import naf.sdk.common.components.NafChaActivity;
import naf.sdk.common.ui.NoticeDialog;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.GsonUtil;
import naf.sdk.common.utils.misc.NetWorkUtils;
import naf.sdk.common.utils.misc.ThreadManager;
import naf.sdk.common.utils.misc.TimeUtils;
import naf.sdk.common.utils.misc.UIUtil;
import naf.sdk.shell.callback.INafsdkListener;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.module.ModuleFactory;
import naf.sdk.shell.proxy.NafPayParams;
import naf.sdk.shell.proxy.NafUserExtraData;

import org.json.JSONObject;

/**
 * Subclasses rely on initModule being called first, because the activity and listener it stores
 * are used on every later path.
 */
public abstract class AbsChannelSdk implements ICommonInterface {

    /**
     * Message codes for the handler. TYPE_CHA_PAY is also the request code used when the web
     * payment activity is started.
     */
    private static final int TYPE_PAY_CHANNEL = 300;
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private static final int TYPE_SHOW_INIT_DIALOG = 101;
    protected static String TAG = "naf_sdk";
    protected static final int TYPE_CHA_PAY = 200;

    /**
     * 回调cp
     */
    protected INafsdkListener globalListener;

    /**
     * Set by initModule and used for every toast, dialog and UI-thread post.
     */
    private Activity activity;
    /**
     * Set to this by initModule, then passed to the server API helper and to the web payment
     * activity.
     */
    private ICommonInterface commonInterface;

    /**
     * Holds the last response of the server init API. It stays null until connectServer's first
     * request, and each ban re-check started from login rewrites it.
     */
    private InitResult initResult;
    private String moduleName; // 该sdk对应的module文件名称

    /**
     * Receives the result of the channel SDK's own init. Success moves on to the server checks,
     * and failure goes straight to the game.
     */
    private IinitListener initListener = new IinitListener() {


        @Override
        public void initSuc(Map<String, String> param) {
            FLogger.i(TAG, "渠道sdk初始化成功 :" + (param != null ? param.toString() : "null"));

            // connectServer hands its work to a worker thread and returns at once. The game hears
            // of success only after the server checks pass.
            connectServer();
        }


        @Override
        public void initFailed(final String reason) {
            FLogger.i(TAG, "回调cp 渠道sdk初始化失败:" + reason);

            // The channel may call back on any thread, so the game's callback is posted to the UI
            // thread.
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + reason);
                }
            });
        }
    };

    /**
     * Becomes true once the server init API returns code 0 and is never reset. It gates login, pay
     * and submitData, and decides whether exitChannel is tried.
     */
    private boolean hasInit = false;
    /**
     * 在主线程中显示公告对话框、发起渠道支付或打开网页支付
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SHOW_DOWNTIME_DIALOG: // 停机
                    String downtime_content = (String) msg.obj;
                    // An empty downtime content still shows a dialog, using the default text.
                    if (TextUtils.isEmpty(downtime_content)) {
                        downtime_content = "服务器停机中...";
                    }
                    new NoticeDialog(activity, "公告", downtime_content, "", null).show(NoticeDialog.TYPE_NORMAL);
                    break;
                case TYPE_SHOW_INIT_DIALOG:// 正版提示公告
                    // This message is sent only when getInit_notice() is non-null. The dialog is
                    // skipped unless both title and content are non-empty.
                    InitResult.InitNotice init_notice = initResult.getInit_notice();
                    String title = init_notice.getTitle();
                    String content = init_notice.getContent();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        new NoticeDialog(activity, title, content, "",
                                null).show(initResult.isBan() ? NoticeDialog.TYPE_WARNING : NoticeDialog.TYPE_NORMAL);
                    }
                    break;

                case TYPE_PAY_CHANNEL:
                    NafPayParams params = (NafPayParams) msg.obj;
                    // The listener carries the game's own order id, so the result JSON sent to the
                    // game includes it.
                    payChannel(activity, params, new MyPayListener(params.getOrderId()));
                    break;
                case TYPE_CHA_PAY:
                    String[] param = (String[]) msg.obj;
                    // Static setters hand the listener and this module to the activity before it
                    // starts, because an Intent cannot carry them.
                    NafChaActivity.setINafsdkListener(globalListener);
                    NafChaActivity.setICommonInterface(commonInterface);
                    // 跳转
                    try {
                        Intent intent = new Intent(activity, NafChaActivity.class);
                        // The array order is fixed by pay(): the url, then the server order id,
                        // then the game order id.
                        intent.putExtra("url", param[0]);
                        intent.putExtra("naf_orderId", param[1]);
                        intent.putExtra("cp_orderId", param[2]);
                        activity.startActivityForResult(intent, TYPE_CHA_PAY);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                    break;
            }

        }
    };
    /**
     * Sets the response type for the order API. A subclass can return a class with extra fields,
     * and pay() casts the parsed result to IOrder.
     */
    protected Class<? extends IOrder> getOrderClass(){
        return BaseOrderId.class;
    }
    /**
     * True from a verified login until a logout, a channel login failure or a confirmed exit. It
     * blocks a second login and gates pay and logout.
     */
    private boolean hasLogin = false;
    private String user_id;
    /**
     * Passed to loginChannel. A channel login success goes to server verification, not straight to
     * the game.
     */
    private IloginStateListener iloginStateListener = new IloginStateListener() {

        @Override
        public void onLoginSuc(Map<String, String> params, IverifyListener listener) {
            FLogger.i(TAG, "渠道登录成功,开始验证...");
            loginVerify(params, listener);
        }

        @Override
        public void onLoginFailed(final String reason) {
            // The flag is cleared first, and user_id is cleared after the post, so the account can
            // be verified again on the next login.
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onLoginFailed("渠道登录失败:" + reason);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean shouldRelogin) {
            hasLogin = false;
            FLogger.d(TAG, "回调 cp登出:" + shouldRelogin);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(shouldRelogin);
                }
            });
            user_id = "";
        }
    };

    @Override
    public void initModule(Activity activity, INafsdkListener listener) {
        try {
            FLogger.d(TAG, "开始初始化sdk");
            // These fields are stored before initChannel because the initListener callbacks read
            // them, and the channel may call back synchronously.
            globalListener = listener;
            commonInterface = this;
            this.activity = activity;
            // An exception thrown here produces a toast and reaches the game as initFailed.
            initChannel(activity, initListener);
        } catch (Exception e) {
            FLogger.e(TAG, " init error... " + e.getMessage());
            UIUtil.toastShortOnMain(activity, "初始化异常." + e.getMessage());
            e.printStackTrace();
            initListener.initFailed("" + e.getMessage());
        }
    }

    protected void connectServer() {
        // Runs on a worker thread because it makes blocking HTTP requests. Checks stop at the
        // first failure, in this order: network, downtime file, downtime window, init API. Each
        // failure sends initFailed to the game.
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity, "检测到无网络...");
                    UIUtil.runUI(activity, new Runnable() {

                        @Override
                        public void run() {
                            globalListener.initFailed("无网络");
                        }
                    });
                    return;
                }
                DownTime downTime = null;

                // 资源是否存在
                for (int time = 0; time < 3; time++) {
                    downTime = HttpRequest.get(CommonApis.BASIC_URL_DOWNTIME, null, DownTime.class);
                    if (downTime != null) {
                        break;
                    }
                    FLogger.d(TAG, "第:" + (time + 1) + " 次查询宕机情况失败");
                }
                if (downTime == null) {
                    UIUtil.toastShortOnMain(activity, "静态文件不存在，可能服务器宕机...");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.initFailed("发行渠道宕机中...");
                        }
                    });
                    return;
                }
                boolean isDownTime = TimeUtils.checkDownTime(downTime.getStart_time(),
                        downTime.getEnd_time());
                if (isDownTime) {
                    // 服务器宕机中
                    Message message = new Message();
                    message.what = TYPE_SHOW_DOWNTIME_DIALOG;
                    message.obj = downTime.getContent();
                    handler.sendMessage(message);
                    UIUtil.runUI(activity, new Runnable() {

                        @Override
                        public void run() {
                            globalListener.initFailed("发行渠道宕机中...");
                        }
                    });
                    return;
                }

                // 发送请求，获取初始化接口
                for (int i = 0; i < 3; i++) {
                    initResult = CommonApiUtil.postNafCommonApi(commonInterface, CommonApis.BASIC_URL_INIT_SDK,
                            getChannelInitSpecialParam(), InitResult.class);
                    if (initResult.getCode() != 0) {
                        FLogger.e(TAG, "第:" + (i + 1) + " 次初始化失败");
                        continue;
                    }
                    break;
                }

                // Fails only when all three calls returned a non-zero code. hasInit keeps its
                // earlier value in that case.
                if (initResult.getCode() != 0) {
                    FLogger.v(TAG, "initResult.getCode() :" + initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "平台初始化失败,请检查网络重启再试");
                    FLogger.i(TAG, "回调cp 初始化接口请求失败");
                    UIUtil.runUI(activity, new Runnable() {

                        @Override
                        public void run() {
                            globalListener.initFailed("初始化接口请求失败");
                        }
                    });
                    return;
                }

                FLogger.d(TAG, "initResult:" + initResult);
                // hasInit is set before the game is told. The init notice is queued after initSuc,
                // so the game hears of success before the dialog shows. A re-check from login that is
                // still banned only shows the warning: another initSuc would make the game log in again, without end.
                boolean stillBanned = hasInit && initResult.isBan();
                hasInit = true;
                if (!stillBanned) {
                    notifyInitSuc();
                }

                // 正版提示公告
                if (initResult.getInit_notice() == null) {
                    FLogger.v(TAG, "没有配置公告 init_notice == null");
                } else {
                    Message message = new Message();
                    message.what = TYPE_SHOW_INIT_DIALOG;
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Sends the game an empty string as the init success payload.
     */
    private void notifyInitSuc() {
        FLogger.i(TAG, "回调cp  sdk初始化成功");
        UIUtil.runUI(activity, new Runnable() {

            @Override
            public void run() {
                globalListener.initSuc("");
            }
        });
    }

    /**
     * 特殊字段
     */
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        // Null adds no channel-specific fields to the init request. Subclasses override this to
        // add fields.
        return null;
    }

    @Override
    public void login(Activity activity) {
        // Checks run in this order: initResult missing, ban, hasInit, hasLogin. Only a call that
        // passes all four reaches loginChannel.
        if (initResult == null) {
            UIUtil.toastShortOnMain(activity, "初始化未完成,请等待...");
            return;
        }
        // A ban starts connectServer again instead of logging in, so this call never logs in. The
        // game must call login again after any later initSuc.
        if (initResult.isBan()) {
            FLogger.i(TAG, "拦截登录请求,重新请求服务器查看是否拦截");
            connectServer();
            return;
        }
        // initResult can be non-null while hasInit is false, when every try at the init API
        // failed.
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功...");
            UIUtil.toastShortOnMain(activity, "未初始化成功,请检查网络重启!");
            return;
        }
        if (hasLogin) {
            UIUtil.toastShortOnMain(activity, "已处于登录状态,请先登出...");
            return;
        }

        loginChannel(activity, iloginStateListener);
    }

    // 登录验证
    private void loginVerify(final Map<String, String> params, final IverifyListener listener) {
        // Null or empty params end verification here, and the game gets no callback.
        if (params == null || params.isEmpty()) {
            FLogger.e(TAG, "参数为空,停止验证");
            return;
        }
        // The channel's params go to the server as one JSON string under the key data.
        final String data_gson = GsonUtil.GsonToString(params);
        final HashMap<String, String> datamap = new HashMap<String, String>();
        datamap.put("data", data_gson);
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The request blocks, so it runs on a worker thread. Both failure branches below
                // notify the game and leave hasLogin unchanged.
                ServerLoginResult loginResult = CommonApiUtil.postNafCommonApi(commonInterface, CommonApis.BASIC_URL_USER_LOGIN, datamap,
                        ServerLoginResult.class);
                FLogger.d(TAG, "验证结果:" + loginResult);
                if (loginResult.getCode() != 0) {
                    UIUtil.toastShortOnMain(activity, "验证失败");
                    FLogger.i(TAG, "回调 cp 验证失败 code is not 0");
                    UIUtil.runUI(activity, new Runnable() {

                        @Override
                        public void run() {
                            // 返回结果失败
                            globalListener.onLoginFailed("验证失败 code is not 0!");
                        }
                    });
                    return;
                }
                if (TextUtils.isEmpty(loginResult.getUser_id())) {
                    FLogger.i(TAG, "回调 cp 验证失败 uid is null");
                    UIUtil.runUI(activity, new Runnable() {

                        @Override
                        public void run() {
                            // 返回结果失败
                            globalListener.onLoginFailed("验证失败  uid is null!");
                        }
                    });
                    return;
                }

                String userIdTmp = loginResult.getUser_id();
                // The same user id as the current one returns without notifying the game, so
                // repeated verify callbacks for one account are dropped. Logout, login failure and a
                // confirmed exit reset user_id to "" so the same account can log in again.
                if (userIdTmp.equals(user_id)) {
                    FLogger.d(TAG, "cur_userid is equals userid");
                    return;
                } else {
                    user_id = userIdTmp;
                    hasLogin = true;
                }

                // Reached only for a new non-empty user id, after hasLogin and user_id are already
                // set, so pay sees a logged-in state.
                notifyLoginSuc(loginResult, listener);
            }
        });
    }

    /**
     * Null before any login, and "" after a logout, a failed channel login or a confirmed exit.
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * Builds the login JSON for the game from user_id, the server result and the channel's
     * details, then posts it to the UI thread.
     */
    private void notifyLoginSuc(ServerLoginResult loginResult, final IverifyListener listener) {

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("userId", user_id);
        resultMap.put("new_sign", loginResult.getNew_sign());
        resultMap.put("channelId", "" + getChannelId());
        resultMap.put("channelName", getChannelName());
        resultMap.put("channelVersion", getChannelVersion());
        resultMap.put("packageId", CommonParams.getInstance().getNafPackageId());
        resultMap.put("timestamp", loginResult.getTimestamp());
        resultMap.put("guid", loginResult.getGuid());
        resultMap.put("cp_ext", loginResult.getCp_ext());
        // login_type comes from the server's ext map, and its value also decides the registration
        // event below.
        resultMap.put("login_type", loginResult.getExt().get("type"));

        Map<String, String> onVerifySuccessSpecialParam = null;
        // The channel's listener sees the server result and may return extra fields. putAll lets
        // those values replace base keys of the same name.
        if (listener != null) {
            onVerifySuccessSpecialParam = listener.onVerifySuccess(loginResult);
        }
        if (listener != null && onVerifySuccessSpecialParam != null) {
            resultMap.putAll(onVerifySuccessSpecialParam);
        }

        final String resultJson = GsonUtil.GsonToString(resultMap);
        FLogger.w(TAG, "回调cp 登录验证成功:" + resultJson);
        UIUtil.runUI(activity, new Runnable() {

            @Override
            public void run() {
                globalListener.onLoginSuc(resultJson);
            }
        });
        // The registration event is reported only when the channel module's name, the login type
        // and the media setting all equal the fixed strings compared here.
        ICommonInterface channelPlugin = ModuleFactory.getInstance().getChannelModule(activity);
        if (channelPlugin.getChannelName().equals("daqian")&&loginResult.getExt().get("type").equals("registerAndLogin")&&CommonParams.getInstance().getNafTfMedia().equals("toutiao")){
            FLogger.d(TAG,"上报头条注册");
            EventUtils.setRegister("zhanghao",true);
        }
    }

    protected abstract void initChannel(Activity activity, IinitListener initListener);

    protected abstract void loginChannel(Activity activity, IloginStateListener iloginStateListener);

    protected abstract void logoutChannel(Activity activity, boolean shouldRelogin);

    /**
     * Does nothing unless logged in. hasLogin and user_id are reset later, by the channel's
     * onLogout callback, not here.
     */
    @Override
    public void logout(Activity activity, boolean shouldRelogin) {
        // 验证,防止多次登出
        if (!hasLogin) {
            FLogger.e(TAG, "还未登录!");
            return;
        }
        FLogger.i(TAG, "开始渠道sdk登出...");
        logoutChannel(activity, shouldRelogin);
    }

    @Override
    public void submitData(Activity activity, final NafUserExtraData params) {
        if (!hasInit) {
            FLogger.e(TAG, "has not init ");
            return;
        }
        // Only create-role, enter-game and level-up events go to the server, on a worker thread
        // with the current user_id. Every data type still reaches submitChannelData.
        final int dataType = params.getDataType();
        // cp提供的上报
        if (dataType == NafUserExtraData.TYPE_CREATE_ROLE
                || dataType == NafUserExtraData.TYPE_ENTER_GAME || dataType == NafUserExtraData.TYPE_LEVEL_UP) {
            ThreadManager.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    DataDispatcher.sendRoleData(commonInterface,params, user_id, dataType);
                }
            });
        }
        FLogger.i(TAG, "start submitChannelData!");
        submitChannelData(activity, params);
    }

    /**
     * 上报角色等级信息
     *
     * @param activity
     * @param params
     */
    protected abstract void submitChannelData(Activity activity, NafUserExtraData params);

    /**
     * Final, so every channel passes the init and login checks and the server order step. Only
     * payChannel differs between channels.
     */
    @Override
    public final void pay(final Activity activity, final NafPayParams params) {
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "未初始化成功，停止支付!");
            FLogger.d(TAG, "未初始化成功,停止支付!");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "未登录成功，停止支付!");
            FLogger.d(TAG, "未登录成功,停止支付!");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                FLogger.d(TAG, "params : " + String.valueOf(params));

                // ext is sent as a nested JSON string that holds the media plan id.
                Map ext_map = new HashMap<>();
                ext_map.put("tf_planid", CommonParams.getInstance().getNafTfPlanId());

                Map<String, String> paramMap = new HashMap<>();

                paramMap.put("ext", GsonUtil.GsonToString(ext_map));
                // Identifies the payer by the verified server user id, not by any id that the game
                // passes in.
                paramMap.put("user_id", user_id);
                paramMap.put("server_id", "" + params.getServerId());
                paramMap.put("server_name", params.getServerName());
                paramMap.put("role_id", params.getRoleId());
                paramMap.put("role_name", params.getRoleName());
                paramMap.put("role_level", "" + params.getRoleLevel());
                paramMap.put("amount", "" + params.getTotalPrice());
                paramMap.put("notify_url", params.getCallBackUrl());
                paramMap.put("callback_info", params.getExtension());

                // Parsed into getOrderClass(), so the cast to IOrder holds for any class that
                // implements it.
                IOrder iorder = (IOrder) CommonApiUtil.postNafCommonApi(commonInterface, CommonApis.BASIC_URL_ORDER, paramMap,
                        getOrderClass());
                // A failed order shows a toast and reaches the game as onPayFail.
                if (iorder.getCode() != 0) {
                    FLogger.e(TAG, "订单获取失败 code:" + iorder.getCode());
                    UIUtil.toastShortOnMain(activity, "订单获取失败 code:" + iorder.getCode());
                    new MyPayListener(params.getOrderId()).onPayFail("订单获取失败 code:" + iorder.getCode());
                    return;
                }
                FLogger.i(TAG, "order:" + iorder);
                // The server order is kept on params so the payment URL and the channel payment
                // can read its ids.
                params.setNafOrder(iorder);
                iorder.setChapy(true);

                Message message = new Message();

                // 判断是否是网页支付
                if (iorder.isChapy()) {
                    // 获取地址
                    String url = NafChaActivity.getPayUrl(AbsChannelSdk.this, params);
                    String[] cha = {url, params.getNafOrder().getOrder_id(), params.getOrderId()};
                    message.what = TYPE_CHA_PAY;
                    message.obj = cha;
                } else {
                    message.what = TYPE_PAY_CHANNEL;
                    message.obj = params;
                }
                // Payment UI must start on the main thread, so the worker hands it to the handler.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 特殊支付参数
     */
    protected Map<String, String> getChannelOrderSpecialParam(NafPayParams params) {
        return null;
    }

    /**
     * 渠道支付
     *
     * @param activity
     * @param params
     * @param payListener
     */
    protected abstract void payChannel(Activity activity, NafPayParams params, IpayListener payListener);

    /**
     * Binds one payment's game order id, so that both the success and the failure result report
     * it.
     */
    private class MyPayListener implements IpayListener {
        private String orderId;

        public MyPayListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG, "回调cp 支付成功:" + msg);
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onPaySuc(getResultMsg(msg));
                }
            });
        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, "回调cp 支付失败:" + msg);
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onPayFail(getResultMsg(msg));
                }
            });
        }

        /**
         * Example: orderId A1 and ext ok give an object holding both pairs. With org.json, a null
         * value leaves its key out of the object.
         */
        protected String getResultMsg(String ext) {
            // {"ext":"","orderId":""}
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("ext", ext);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }
            return jsonObject.toString();
        }
    }

    @Override
    public void exit(final Activity activity) {
        // Confirm clears the login state before it tells the game, so a later login passes the
        // hasLogin check.
        IDialogListener exitListener = new IDialogListener() {
            @Override
            public void clickConfirm() {
                hasLogin = false;
                user_id = "";
                FLogger.d(TAG, "回调cp 点击了确认退出");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失");
            }
        };
        // exitChannel is tried only after init. If it returns false, or init has not finished, the
        // built-in exit dialog shows with the same listener.
        if (!hasInit || !exitChannel(activity, exitListener)) {
            FLogger.d(TAG, "exitNormal");
            new NoticeDialog(activity, "确认退出", "继续游戏", "退出游戏", exitListener).show(NoticeDialog.TYPE_EXIT);
        }
    }

    protected abstract boolean exitChannel(Activity activity, IDialogListener exitListener);

    @Override
    public String getGamePackageId() {
        // Reads the package id from shared CommonParams, the same value sent as packageId in the
        // login result.
        return CommonParams.getInstance().getNafPackageId();
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

}
