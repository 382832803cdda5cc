/*
 * Acts as the single public entry point of the SDK: most calls, such as init, login, payment,
 * exit, the float view and role data, are forwarded unchanged to one SdkApiImpl, while the user
 * id, age and real-name status are read from the static WelrivelService.mSession. The payment
 * gating path runs through doPay, which decrypts a server response, checks the real-name setting
 * first and the charge-limit setting second, and then either calls goPay or shows a
 * BaseHintDialog. Every dialog lives in the one baseHintDialog field, so building a new one
 * dismisses the old one. Callers reach the object through getInstance.
 */
package cn.welrivel.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.welrivel.sdk.api.AnimationCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.api.Common3KCallBack;
import cn.welrivel.sdk.api.ExitCallBack;
import cn.welrivel.sdk.api.InitCallBack;
import cn.welrivel.sdk.api.LoginCallBack;
import cn.welrivel.sdk.entry.WelrivelPayInfo;
import cn.welrivel.sdk.entry.QianxiinitInfo;
import cn.welrivel.sdk.entry.RoleData;
import cn.welrivel.sdk.ui.BaseHintDialog;
import cn.welrivel.sdk.util.CrashHandler;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenterManger {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SdkCenterManger instance;

    /**
     * Shared by both dialog builders and every click listener. Listeners dismiss through this
     * field, so a click acts on whichever dialog is current at that moment, not necessarily the
     * one that created the listener.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * SDK操作类，统一由SdkApiImpl调度
     */
    private SdkApiImpl impl;

    /**
     * Private, so the only instance comes from getInstance, and that instance owns exactly one
     * SdkApiImpl.
     */
    private SdkCenterManger() {
        impl = new SdkApiImpl();
    }



    /**
     * 初始化接口
     *
     * @param context
     * @param initCallBack 初始化回调
     */
    public void init(Activity context, QianxiinitInfo info, InitCallBack initCallBack) {
        impl.init(context,info,initCallBack);
    }

    public void animation(Activity activity, AnimationCallBack callBack){
        impl.animation(activity,callBack);
    }

    /**
     * Synchronized so two threads making the first call together cannot each create an instance
     * and leave the SDK with two SdkApiImpl objects.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    /**
     * 显示登录界面
     *
     * @param activity
     */
    public void showloginView(Activity activity, LoginCallBack loginCallBack) {
        Logger.d("showloginView");
        impl.showloginView(activity, loginCallBack);
    }

    /**
     * 显示用户切换界面
     *
     * @param activity
     */
    public void showReloginView(Activity activity, LoginCallBack loginCallBack) {
        Logger.d("showReloginView");
        impl.showReloginView(activity, loginCallBack);
    }

    /**
     * 注销sdk登录态
     */
    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    /**
     * 显示支付界面
     */
    public void showChargeView(Activity activity, WelrivelPayInfo info) {
        impl.showChargeView(activity, info);
    }

    public void setDebuggable(boolean isdebuggable) {
        impl.setDebuggable(isdebuggable);
    }

    /**
     * 退出界面
     *
     * @param activity
     */
    public void showExitView(Activity activity, ExitCallBack back) {
        impl.showExitView(activity, back);
    }

    /**
     * 创建悬浮框
     */
    public void createFloatView(int[] location) {
        impl.createFloatView(location);
    }

    /**
     * 显示或者隐藏悬浮框
     */
    public void controlFlowView(Activity context, boolean isShow) {
        impl.controlFlowView(context, isShow);
    }

    /**
     * 获取用户ID
     *
     * @return
     */

    public String getUid() {
        // Returns an empty string rather than null when no session exists; otherwise returns the
        // session's oldId field.
        if (WelrivelService.mSession == null) {
            return "";
        }
        return WelrivelService.mSession.oldId;
    }

    /**
     * Continues a charge along the same path as showChargeView; the dialog buttons in doPay use it
     * to go on to payment.
     */
    private void goPay(Activity activity, WelrivelPayInfo info){
        impl.showChargeView(activity,info);
    }

    /**
     * 调用登陆信息
     *
     * @param context
     */
    public void submitExtendDataRoleLogin(Activity context, RoleData data) {
        impl.submitExtendDataRoleLogin(context,data);
    }

    /**
     * 调用角色信息
     *
     * @param context
     * @param data
     */
    public void sendExtendDataRoleCreate(Activity context,RoleData data) {
        impl.sendExtendDataRoleCreate(context, data);
    }

    /**
     * The result argument is an encrypted server response; ApiClient decrypts it into JSON, which
     * must hold charge_real_name_cfg and, when that is 0, charge_limit_cfg.
     */
    private void doPay(Activity activity, WelrivelPayInfo info, String result) {
        try {
            String decryptResult = ApiClient.getInstance(activity).decryptResponseResult(result);
            Logger.d("decryptResult:" + decryptResult);
            boolean isGoPay = false;
            JSONObject jsonObject = new JSONObject(decryptResult);
            // A value of 0 goes on to the limit check. A value of 1 shows a dialog that only
            // offers filling in real-name details. A value of 2 shows a dialog whose left button
            // pays directly and whose right button opens AccountActivity with 3,1. Any other value
            // stops with nothing shown.
            int charge_real_name_cfg = jsonObject.getInt("charge_real_name_cfg");
            if (charge_real_name_cfg == 0) {
                // 无实名认证限制
                isGoPay = true;
            } else if (charge_real_name_cfg == 1) {
                showChargeCheckRealName(activity, charge_real_name_cfg, null, null);
            }
            if (charge_real_name_cfg == 2) {
                //提示框
                showChargeCheckRealName(activity, charge_real_name_cfg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        // The continue button calls goPay straight away, so when the value is 2,
                        // charge_limit_cfg is never read.
                        goPay(activity, info);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startAccountActivity(activity, 3, 1, null);
                    }
                });
            }
            // Only a charge_real_name_cfg of 0 sets isGoPay, so the other cases end here and any
            // payment goes through the dialog buttons instead.
            if (!isGoPay) {
                return;
            }
            JSONObject jsonLimit = new JSONObject(decryptResult);
            // getJSONObject and getInt throw JSONException if a key is missing or the value is not
            // numeric, which lands in the catch below and leaves the payment unstarted.
            JSONObject limit_cfg = jsonLimit.getJSONObject("charge_limit_cfg");
            int type = limit_cfg.getInt("type");
            int mode = limit_cfg.getInt("mode");
            // A mode of 0 pays at once, 1 shows a dialog with no way to continue, and 2 may offer
            // a continue button. For example, mode 2 with type 0 offers a choice, but mode 2 with
            // type 3 shows only an adjust-limit button. Any other mode does nothing.
            if (mode == 0) {
                goPay(activity, info);
            } else if (mode == 1) {
                //dialog
                showChargeCheck(activity, mode, type, null, null);
            } else if (mode == 2) {
                //dialog
                showChargeCheck(activity, mode, type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        goPay(activity, info);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startAccountActivity(activity, 3, 2, null);
                    }
                });
            }

        } catch (JSONException e) {
            // Parse failures are only printed; the caller gets no callback and no dialog.
            e.printStackTrace();
        }

    }

    /**
     * 显示实名认证提示弹窗
     *
     * @param charge_real_name_cfg 0 不显示，1 只能填写实名信息，2 可继续充值或填写信息
     * @param leftClick            左侧（继续充值）点击事件
     * @param rightClick           右侧（填写信息）点击事件
     */
    public void showChargeCheckRealName(Activity context, int charge_real_name_cfg, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Clears any visible dialog first so that only one is on screen and the field can be
        // reassigned.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        // A value of 0 shows nothing. With 0 or 1 the two listener arguments are ignored.
        if (charge_real_name_cfg == 0) {

        } else if (charge_real_name_cfg == 1) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    // Opens AccountActivity with the same arguments, 3 and 1, that doPay's right
                    // button uses for real-name entry.
                    AccountActivity.startAccountActivity(context, 3, 1, null);
                }
            });
            baseHintDialog.show();
        }
        if (charge_real_name_cfg == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            // In this case the caller's listeners drive both bottom buttons, and the dialog adds
            // no dismiss handling of its own.
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "填写信息");
            baseHintDialog.setBottomActionClick(leftClick, rightClick);
            baseHintDialog.show();
        }

    }


    /**
     * 显示充值限制
     *
     * @param context
     * @param mode    充值检查方式 0 不限制,1 通用提示,2 设置限制
     * @param type    充值限制类型:0未设置，其他为已超过限额
     * @param leftClick
     * @param rightClick
     */
    public void showChargeCheck(Activity context, int mode, int type, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Same reset as in showChargeCheckRealName, so a limit dialog replaces any real-name
        // dialog still on screen.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        if (mode == 0) {

        } else if (mode == 1) {
            //dialog
            baseHintDialog = new BaseHintDialog(context);
            // A type of 0 means no daily limit has been set; any other type is treated as the
            // limit already being exceeded, and the close image is added.
            if (type == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("前往设置限额");
            } else {
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整充值限额");
                baseHintDialog.showCloseImage();
            }
            // In mode 1 both texts share one action that opens AccountActivity with 3,2, so the
            // charge cannot continue from this dialog.
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AccountActivity.startAccountActivity(context, 3, 2, null);
                }
            });
            baseHintDialog.show();
        } else if (mode == 2) {
            baseHintDialog = new BaseHintDialog(context);
            // Only mode 2 with type 0 uses leftClick and rightClick; a nonzero type falls back to
            // the single adjust-limit action, exactly as in mode 1.
            if(type == 0){
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("继续充值","前往设置");
                baseHintDialog.setBottomActionClick(leftClick,rightClick);
                baseHintDialog.showBottomAction();
            }else{
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整限额设置");
                baseHintDialog.showCloseImage();
                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startAccountActivity(context, 3, 2, null);
                    }
                });
            }
            // One show call covers both type branches of mode 2.
            baseHintDialog.show();

        }
    }

    /**
     * 是否完成实名认证
     *
     * @return
     */
    public boolean isRealName() {
        // True only when a session exists and realNameStatus equals 1; every other status, and a
        // missing session, give false.
        return WelrivelService.mSession != null && WelrivelService.mSession.realNameStatus == 1;
    }

    /**
     * 获取用户年龄
     *
     * @return
     */
    public int getUserAge() {
        // Returns 0 when there is no session, so callers cannot tell a missing session apart from
        // a stored age of 0.
        if (WelrivelService.mSession != null) {
            return WelrivelService.mSession.age;
        } else {
            return 0;
        }
    }

    /**
     * 调用初始化信息
     *
     * @param context
     */
    public void initPluginInApplication(Context context) {
        // Forwards to SdkApiImpl first, then installs the crash handler with the same context.
        impl.initPluginInApplication(context);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
    }

    public void setCommon3KSdkCallBack(Common3KCallBack callBack) {
        impl.setCommon3KSdkCallBack(callBack);
    }

    public void showPersonView(Activity activity) {
        // Requires both the isLogin flag and a session; if either is missing, only a toast is
        // shown and no activity starts.
        if (WelrivelService.isLogin && WelrivelService.mSession != null) {
            AccountActivity.startAccountActivity(activity, 3);
        } else {
            ToastUitl.ToastMessage(activity, "请先登录");
        }

    }
}
