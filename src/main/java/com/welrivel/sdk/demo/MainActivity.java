/*
 * Demo screen that drives the NafCommonSdk singleton. onCreate starts SDK initialisation, and the
 * listener it passes begins a login as soon as init succeeds, then tracks the logged-in user id
 * through the login and logout callbacks. Buttons route through onClick to login, logout, account
 * switch, role data submission, exit and payment, and the two builder methods fill the payment and
 * role payloads from fixed sample values. Every lifecycle and result override hands the same event
 * to the SDK after the framework's own handling, and the SDK's exit callback ends the whole
 * process.
 */
package com.welrivel.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welrivel.mlgj.qxhf.R;

import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.GsonUtil;
import naf.sdk.shell.callback.INafsdkListener;
import naf.sdk.shell.proxy.NafCommonSdk;
import naf.sdk.shell.proxy.NafPayParams;
import naf.sdk.shell.proxy.NafUserExtraData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private String TAG = "MainActivity";
    private Activity activity;
    /**
     * Holds the id from the last successful login; it is emptied on login failure and on any
     * logout.
     */
    private String userId = "";
    /**
     * Set only by the init callbacks; while it is false the login button just logs and does
     * nothing else.
     */
    private boolean initSuc = false;
    private String forum;
    
    /**
     * Grows by one underscore on each payment request, so that successive orders carry distinct
     * ids.
     */
    String orderId = "1234567890";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naf_activity_demo);
        activity = this;
        // Listeners are attached before SDK init, so buttons respond at once; login clicks are
        // then guarded by initSuc.
        initView();
        //初始化SDK
        initSdk();
    }

    private void initView() {
        // The login button's id comes from the SDK's resource class, not the app's, and onClick
        // compares against that same constant.
        findViewById(naf.sdk.R.id.login).setOnClickListener(this);
        findViewById(R.id.logout_user).setOnClickListener(this);
        findViewById(R.id.switch_user).setOnClickListener(this);
        findViewById(R.id.sub_data).setOnClickListener(this);
        findViewById(R.id.exit_game).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    private void initSdk() {
        Log.i(TAG, "initSdk...");
        //调用SDK初始化方法
        NafCommonSdk.getInstance().nafInit(activity, new INafsdkListener() {
            @Override
            public void initSuc(String publisher) {
                // Success both sets the flag and immediately starts a login, so the user reaches
                // login without pressing the button.
                initSuc = true;
                FLogger.e(TAG, "收到回调初始化成功: " + publisher);
                //初始化成功之后进入登录环节
                NafCommonSdk.getInstance().nafLogin(activity);
            }

            @Override
            public void initFailed(String msg) {
                initSuc = false;
                FLogger.e(TAG, "收到回调初始化失败: " + msg);
            }

            @Override
            public void onLoginSuc(String userInfo) {
                FLogger.e(TAG, "收到回调登录成功 " + userInfo);
                // Every key is read with getString, which throws JSONException when the key is
                // missing. If any of the eight keys is absent, the userId assignment below is
                // skipped and the previous value stays. Only userId is kept; the other values are
                // read and discarded.
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String cur_uid = jsonObject.getString("userId");
                    jsonObject.getString("new_sign");
                    jsonObject.getString("timestamp");
                    jsonObject.getString("cp_ext");
                    jsonObject.getString("guid");
                    jsonObject.getString("channelId");
                    jsonObject.getString("channelVersion");
                    jsonObject.getString("packageId");
                    //保存userId
                    userId = cur_uid;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onLoginFailed(String msg) {
                FLogger.e(TAG, "收到回调登录失败 " + msg);
                //清除userId
                userId = "";
            }

            @Override
            public void onLogout(boolean isChangeAcc) {
                FLogger.e(TAG, "收到回调登出 " + isChangeAcc);
                //注销userId
                userId = "";
                // The switch-account button passes true to nafLogout, so that case comes back here
                // and starts a fresh login. The plain logout button passes false, which stops
                // after clearing userId.
                if (isChangeAcc) {
                    //切换帐号时候直接重新调用登录
                    NafCommonSdk.getInstance().nafLogin(activity);
                }
            }

            @Override
            public void onPaySuc(String data) {
                FLogger.e(TAG, "收到回调支付成功:" + data);
            }

            @Override
            public void onPayFail(String data) {
                FLogger.e(TAG, "收到回调支付失败:" + data);
            }

            @Override
            public void onExit() {
                FLogger.e(TAG, "收到回调退出 onExit");
                //退出前上报角色数据
                NafCommonSdk.getInstance().nafSubmitData(activity, createUserPrams(5));
                // The role data with type 5 has already been handed to the SDK at this point.
                // finish() only schedules teardown, and System.exit(0) right after it ends the
                // process, so later callbacks such as onDestroy may never reach the SDK.
                finish();
                //关闭当前进程(系统)
                System.exit(0);
            }

            // Catch-all for SDK events that have no dedicated callback; the tag and data are only
            // logged.
            @Override
            public void onResult(int tag, String data) {
                FLogger.e(TAG, "收到回调其他 code=" + tag + " msg=" + data);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        FLogger.d(TAG, "id === " + id);
        // An id that matches none of these branches does nothing beyond the log line above.
        if (id == naf.sdk.R.id.login) {
            //登录
            if (initSuc) {
                NafCommonSdk.getInstance().nafLogin(activity);
            } else {
                FLogger.d(TAG, "has not init suc");
            }
        } else if (id == R.id.logout_user) {
            //注销
            NafCommonSdk.getInstance().nafLogout(activity, false);
        } else if (id == R.id.switch_user) {
            //切换账号
            NafCommonSdk.getInstance().nafLogout(activity, true);
        } else if (id == R.id.sub_data) {
            //游戏角色数据上报
            NafCommonSdk.getInstance().nafSubmitData(activity, createUserPrams(3));
        } else if (id == R.id.exit_game) {
            //退出
            NafCommonSdk.getInstance().nafExit(activity);
        } else if (id == R.id.btn_pay) {
        	//支付
        	NafCommonSdk.getInstance().nafPay(activity, createPayParams());
		}
    }
    
    /**
     * Each call first appends an underscore to orderId, so the first payment sends 1234567890_ and
     * the second sends 1234567890__. That state lasts for the life of this activity instance. Unit
     * price, buy count and total are all 1, and the finished payload is logged as JSON through
     * GsonUtil before it is returned.
     */
    private NafPayParams createPayParams() {
    	orderId += "_";
    	NafPayParams params = new NafPayParams();
    	params.setBuyNum(1);
    	params.setCallBackUrl("http://www.xxx.com");
    	params.setExtension("回传参数");
    	params.setOrderId(orderId);
    	params.setPartyName("武当派");
    	params.setPer_price(1);
    	params.setProductDesc("一锭做工完美的金元宝");
    	params.setProductId("11100");
    	params.setProductName("元宝");
    	params.setRatio(10);
    	params.setRemainCoinNum(5000);
    	params.setRoleId("123");
    	params.setRoleLevel(100);
    	params.setRoleName("班ellor");
    	params.setServerId(1);
    	params.setServerName("华中区");
    	params.setTime(System.currentTimeMillis());
    	params.setTotalPrice(1);
    	params.setVip("12");

    	FLogger.d(TAG, "支付参数:" + GsonUtil.GsonToString(params));
    	return params;
    }

    /**
     * dataType is the only input that varies: the submit button passes 3 and the exit callback
     * passes 5. Everything else is fixed sample data, and the balance and friend lists are sent as
     * JSON array strings.
     */
    private NafUserExtraData createUserPrams(int dataType) {
        NafUserExtraData data = new NafUserExtraData();

        data.setDataType(dataType);

        //1.1 角色区服
        data.setServerId(1);// 区服ID
        data.setServerName("华中区");//区服名
        //1.2 角色身份
        data.setRoleId("123");//角色ID
        data.setRoleName("班ellor");//角色名
        data.setRoleLevel(100);//角色等级
        data.setProfessionId(2);//角色职业Id
        data.setProfession("刺客"); //角色职业
        data.setPower(10000);//角色战斗力
        //1.3 角色状态
        data.setVip(5);//角色VIP
        data.setRoleGender("女");
        data.setPayTotal(2000);//付费总额

        data.setRemainCoinNum(5000);//角色名下 当前的平台币

        data.setPartyId(1);//帮派ID
        data.setPartyName("武当派");//帮派名称
        data.setPartyRoleId(1);// 帮派职权ID
        data.setPartyRoleName("武当-大师兄");//帮派职权名
        // Dividing milliseconds by 1000 gives whole Unix seconds, which are then cast to int; the
        // level-up time further down is computed the same way.
        data.setRoleCreateTime((int) (System.currentTimeMillis() / 1000));// 角色创建时间 时间戳

        //二 其他类型
        //2.1 虚拟货币
        JSONArray balancelist = new JSONArray();
        JSONObject mCoin1 = new JSONObject();
        JSONObject mCoin2 = new JSONObject();
        // A JSONException here is only printed, and the array is still built with whatever values
        // were put before the failure.
        try {
            mCoin1.put("balanceid", "1");
            mCoin1.put("balancename", "元宝");
            mCoin1.put("balancenum", "5000");
            mCoin2.put("balanceid", "2");
            mCoin2.put("balancename", "钻石");
            mCoin2.put("balancenum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // put returns the array itself, so the calls chain and fix the element order: id 1 first,
        // then id 2.
        balancelist.put(mCoin1).put(mCoin2);

        data.setBanlance(balancelist.toString());
        //2.2 角色亲密度关系
        JSONArray friendList = new JSONArray();
        JSONObject friend1 = new JSONObject();
        JSONObject friend2 = new JSONObject();
        try {
            friend1.put("roleid", "150");
            friend1.put("intimacy", "100");
            friend1.put("nexusid", "1");
            friend1.put("nexusname", "夫妻");
            friend2.put("roleid", "151");
            friend2.put("intimacy", "2");
            friend2.put("nexusid", "6");
            friend2.put("nexusname", "师兄弟");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The friend array keeps insertion order, role 150 first and then role 151.
        friendList.put(friend1).put(friend2);
        data.setFriendShip(friendList.toString());
        data.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));//角色升级时间

        //3 任务
        data.setTask_id(11);//任务Id
        data.setTask_name("追查凶手");//任务名称
        data.setTask_status(1);//任务状态
        //4 成就，成长任务
        data.setHonor_id(1);//荣耀id
        data.setHonor_name("晋升副掌门");//荣耀名称

        FLogger.d(TAG, "上报参数:" + GsonUtil.GsonToString(data));
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the framework call, so results from any screen started from this
        // activity also reach the SDK.
        NafCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity. The event goes to the SDK and
        // is followed by an exit request; the activity closes only if the SDK then calls onExit.
        NafCommonSdk.getInstance().onBackPressed(activity);
        NafCommonSdk.getInstance().nafExit(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This and the remaining overrides follow one pattern: the framework call first, then the
        // same event passed to the SDK together with this activity.
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NafCommonSdk.getInstance().onStart(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NafCommonSdk.getInstance().onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NafCommonSdk.getInstance().onResume(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NafCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the SDK whichever component made the request, since nothing
        // here filters by request code.
        NafCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NafCommonSdk.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NafCommonSdk.getInstance().onDestroy(activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NafCommonSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NafCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
}
