/*
 * Base for the login screens: it inflates a layout by name into contentView and holds the steps
 * shared after a login or registration request. dealLoginOrRegisterResult decrypts the server
 * reply, lets ApiClient save it, then chooses by type code between a real-name step, a success
 * toast, or a failure toast. Success ends in notifyLoginSuccess, which fires the login callback
 * and then either opens the login notice or finishes the activity. Navigation is done by clicking
 * a throwaway View tagged with a LoginActivity operation constant, so the listener passed in
 * decides what each step does. It also holds input validators, which toast the first problem
 * found, and the SMS-code countdown.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.entry.LoginNotice;
import cn.welrivel.sdk.ui.TipsDialog;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.SpUtils;
import cn.welrivel.sdk.util.ToastUitl;
import cn.welrivel.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {

    /**
     * Static, so every instance shares one countdown value; it returns to 60 whenever a countdown
     * reaches zero.
     */
    private static int waitTime = 60;

    public View contentView;

    /**
     * Filled by dealSendCode from the decrypted send-code reply and sent later with the phone
     * login request.
     */
    protected String sign;
    protected String timeout;

    /**
     * Gives an empty placeholder view with no layout.
     */
    public BaseStackView(Context context){
        contentView = new View(context);
    }

    public BaseStackView(Activity context, String layoutName) {
        initView(context, layoutName);
    }

    private void initView(Activity context, String layoutName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // getIdentifier returns 0 for an unknown layout name, and inflating id 0 throws
        // Resources.NotFoundException.
        contentView = inflater.inflate(context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()), null);
    }

    /**
     * Type codes match the toast texts: 0 account login, 1 account register, 2 phone login, 3
     * phone register, 4 and 5 real-name registrations, 6 auto login. Returns true only when the
     * reply decrypts, is saved, and a session exists afterwards.
     */
    protected boolean dealLoginOrRegisterResult(int type, Activity context, String result, View.OnClickListener listener) {
        if(!TextUtils.isEmpty(result)) {
            try {
                String decryptResult = decryptResponseResult(result);
                ApiClient.getInstance(context).saveData(type, decryptResult);
                // The session is checked only after saveData runs; if it is still null, false is
                // returned with no toast at all.
                if (WelrivelService.mSession == null) {
                    return false;
                }
                // For the login types, a nonzero loginRealNameCfg routes to the real-name prompt
                // instead of finishing the login.
                if(type == 0 || type == 6 || type == 2) {
                    // show real name ?
                    if(WelrivelService.mSession.loginRealNameCfg != 0) {
                        dealLoginRealName(context, listener);
                    }
                    else{
                        toastSuccessResult(type, context, listener);
                    }
                }
                else if(type == 1 || type == 3) {
                    // For registrations with regUiCfg 2, a counter stored under "log2_8" is
                    // incremented by one and the real-name screen for the register flow is opened.
                    if (WelrivelService.initResult != null && WelrivelService.initResult.getRegUiCfg() == 2) {
                        int times = SpUtils.getIntValue(context, "log2_8");
                        times++;
                        SpUtils.setIntValue(context, "log2_8", times);
                        dealRealName(1, context, listener);
                    } else if (WelrivelService.mSession.loginRealNameCfg != 0) {
                        dealLoginRealName(context, listener);
                    } else {
                        toastSuccessResult(type, context, listener);
                    }
                }
                else {
                    toastSuccessResult(type, context, listener);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // failed
        toastFailedResult(type, context, result);
        return false;
    }

    private void toastFailedResult(int type, Activity context, String result){
        StringBuilder toastMessage = new StringBuilder();
        // An empty reply is treated as a network error and gets a prefix before the type-specific
        // text.
        if(TextUtils.isEmpty(result)) {
            toastMessage.append("网络异常, ");
        }
        String msg = "";
        try {
            // For an empty or non-JSON reply this parse throws and msg stays empty, so an empty
            // auto-login reply yields only the prefix plus the auto-login failure text.
            JSONObject obj = new JSONObject(result);
            msg = ", " + obj.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {
            case 0:
                toastMessage.append("账号登录失败");
                break;
            case 2:
                toastMessage.append("手机登录失败");
                break;
            case 1:
                toastMessage.append("账号注册失败");
                break;
            case 3:
                toastMessage.append("手机注册失败");
                break;
            case 4:
                toastMessage.append("账户实名注册失败");
                break;
            case 5:
                toastMessage.append("手机实名注册失败");
                break;
            case 6:
                toastMessage.append("自动登录失败");
                break;
        }
        // A type outside 0 to 6 adds no failure text, leaving only the prefix and the server
        // message.
        ToastUitl.ToastMessage(context, toastMessage.append(msg).toString());
    }

    private void toastSuccessResult(int type, Activity context, View.OnClickListener listener) {
        String toastMessage = "";
        switch (type) {
            case 0:
                toastMessage = "账号登录成功";
                break;
            case 2:
                toastMessage = "手机登录成功";
                break;
            case 1:
                toastMessage = "账号注册成功";
                break;
            case 3:
                toastMessage = "手机注册成功";
                break;
            case 4:
                toastMessage = "账户实名注册成功";
                break;
            case 5:
                toastMessage = "手机实名注册成功";
                break;
            case 6:
                toastMessage = "自动登录成功";
                break;
        }
        ToastUitl.ToastMessage(context, toastMessage);
        notifyLoginSuccess(context, listener);
    }

    public void notifyLoginSuccess(Activity context, View.OnClickListener listener) {
        if(WelrivelService.mSession != null) {
            // Result code 0 reports success; oldId is turned into a string before being passed on.
            WelrivelService.loginCallBack.callback(0, "" + WelrivelService.mSession.oldId, WelrivelService.mSession.timestamp, WelrivelService.mSession.sign, "登录成功");
            WelrivelService.isLogin = true;
        }
        // The user's age is passed to the common callback only when realNameStatus is 1 and that
        // callback is set.
        if(WelrivelService.mSession != null && WelrivelService.mSession.realNameStatus == 1) {
            if(WelrivelService.commonCallBack != null)
                WelrivelService.commonCallBack.realNameOnFinish(WelrivelService.mSession.age);
        }
        // The activity finishes here only when there is no login notice; otherwise the notice
        // dialog's buttons finish it.
        if(WelrivelService.initResult != null && WelrivelService.initResult.getLoginNotice() != null) {
            dealLoginNotice(context, listener);
        }
        // finish
        else{
            context.finish();
        }
    }

    private void dealLoginNotice(Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_SHOW_LOGIN_NOTICE);
        view.setOnClickListener(listener);
        view.performClick();
    }

    public void showLoginNotice(final Activity context) {
        if(WelrivelService.initResult == null || WelrivelService.initResult.getLoginNotice() == null) {
            return;
        }
        // The notice view is logged with the session id, or 0 when no session exists, before the
        // dialog is shown.
        ApiClient.getInstance(context).sendNoticeLog(0, WelrivelService.initResult.getLoginNotice().getId(), WelrivelService.mSession != null ? WelrivelService.mSession.sessionId : 0);
        String actionText = "好的, 我知道了";
        LoginNotice loginNotice = WelrivelService.initResult.getLoginNotice();
        TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(), loginNotice.getContent(), actionText);
        // Confirming and closing the dialog both finish the activity, so the user cannot stay on
        // the login screen after the notice.
        tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                context.finish();
            }
        });
        tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                context.finish();
            }
        });
    }

    /**
     * Expects a reply shaped as {"data":{"d":...,"ts":...}}; the key is built from ts by taking
     * its MD5, appending it to itself, and passing that through StrUtil.getEvenStr before
     * decrypting d. A missing field throws JSONException.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        String d = dataObject.getString("d");
        String ts = dataObject.getString("ts");
        String md5 = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(md5 + md5);
        String decryptResult = Encryption.decrypt(d, key);
        Logger.d("decrypt result received");
        return decryptResult;
    }

    /**
     * Checks run in order and only the first failure is toasted: empty fields, a leading
     * underscore, the login or register user-name rule by type, then the password rule.
     */
    protected boolean userNameAndPasswordValidation(int type, Activity context, String username, String password) {
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUitl.ToastMessage(context, "用户名密码不能为空");
            return false;
        }
        // Empty names were rejected above, so charAt(0) always has a character to read.
        if ("_".equals(String.valueOf(username.charAt(0)))) {
            ToastUitl.ToastMessage(context, "用户名不能以_开头");
            return false;
        }
        // Only type 0 uses the login user-name rule; every other type uses the registration rule.
        if(type == 0){
            if(!Utils.usernameValidationForLogin(username)){
                ToastUitl.ToastMessage(context, "用户名需为5-20位字母或数字");
                return false;
            }
        }
        else{
            if(!Utils.usernameValidationForRegister(username)){
                ToastUitl.ToastMessage(context, "用户名需为5-20位字母与数字组合");
                return false;
            }
        }
        if(!Utils.passwordValidation(password)){
            ToastUitl.ToastMessage(context, "登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    protected boolean acceptAgreementValidation(Activity context, CheckBox checkBox) {
        if(!checkBox.isChecked()){
            ToastUitl.ToastMessage(context, "请勾选<星辰游戏网络服务协议>");
            return false;
        }
        return true;
    }

    protected boolean phoneValidation(Activity context , String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber)) {
            ToastUitl.ToastMessage(context, "手机号不能为空");
            return false;
        }
        if(!Utils.phoneValidation(phoneNumber)) {
            ToastUitl.ToastMessage(context, "手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Both fields are checked for emptiness before the phone format; the code's format is not
     * checked here.
     */
    protected boolean phoneAndCodeValidation(Activity context , String phoneNumber, String code) {
        if(TextUtils.isEmpty(phoneNumber)) {
            ToastUitl.ToastMessage(context, "手机号不能为空");
            return false;
        }
        if(TextUtils.isEmpty(code)) {
            ToastUitl.ToastMessage(context, "验证码不能为空");
            return false;
        }
        if(!Utils.phoneValidation(phoneNumber)) {
            ToastUitl.ToastMessage(context, "手机号格式错误");
            return false;
        }
        return true;
    }

    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {
        if(TextUtils.isEmpty(realName)) {
            ToastUitl.ToastMessage(context, "姓名不能为空");
            return false;
        }
        if(TextUtils.isEmpty(idNumber)) {
            ToastUitl.ToastMessage(context, "身份证号不能为空");
            return false;
        }
        if(!Utils.idNumberValidation(idNumber)) {
            ToastUitl.ToastMessage(context, "身份证格式错误");
            return false;
        }
        return true;
    }

    /**
     * Greys out and disables the button, then a runnable reposts itself every second. Starting
     * from 60, it shows the wait text 59 down to 1, then at 0 resets the counter to 60, restores
     * the text and style, and makes the button clickable again.
     */
    protected void setWaitTime(final TextView getCode) {
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(ResIdManger.getResId(getCode.getContext(), "drawable", "welrivel_gray_shape"));
        getCode.setClickable(false);
        getCode.setText("等待" + waitTime + "s");
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTime --;
                if(waitTime <= 0) {
                    waitTime = 60;
                    getCode.setText("获取验证码");
                    getCode.setClickable(true);
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResIdManger.getResId(getCode.getContext(), "drawable", "welrivel_text_color_5_selector")));
                    getCode.setBackgroundResource(ResIdManger.getResId(getCode.getContext(), "drawable", "welrivel_org_gray_shape"));
                } else {
                    getCode.setText("等待" + waitTime + "s");
                    getCode.postDelayed(this, 1000);
                }

            }
        }, 1000);
        // The success toast appears at once, not when the countdown ends.
        ToastUitl.ToastMessage(getCode.getContext(), "验证码发送成功, 请注意查收");
    }

    /**
     * loginRealNameCfg 1 shows a dialog whose only way out is filling in real-name data; 2 also
     * lets the user cancel, which completes the login. Any other value, or no session, shows
     * nothing.
     */
    public void showLoginRealName(final Activity context, final View.OnClickListener listener){
        String titleText = "请完善您的个人信息";
        String contentText = "根据国家政策要求, 游戏用户需使用";
        String content1Text = "有效身份证进行实名制验证";
        String content2Text = "请补充提交您的个人信息";
        if(WelrivelService.mSession != null) {
            int realNameState = WelrivelService.mSession.loginRealNameCfg;
            // required
            if (realNameState == 1) {
                String actionText = "填写我的实名信息";
                TipsDialog dialog = DialogHelper.showTipsNoCloseAndNoCancel(context, titleText, contentText, actionText);
                dialog.setContent1Text(content1Text);
                dialog.setContent2Text(content2Text);
                // call back
                dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                    @Override
                    public void onConfirm() {
                        dealRealName(2, context, listener);
                    }
                });
            }
            // optional
            else if (realNameState == 2){
                String actionText = "填写信息";
                String cancelText = "下次再说";
                TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(context, titleText, contentText, actionText, cancelText);
                dialog.setContent1Text(content1Text);
                dialog.setContent2Text(content2Text);
                dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                    @Override
                    public void onConfirm() {
                        dealRealName(2, context, listener);
                    }
                });
                dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                    @Override
                    public void onCancel() {
                        notifyLoginSuccess(context, listener);
                    }
                });
            }
        }
    }

    /**
     * Type 1 opens the real-name screen for the register flow; every other value opens the one for
     * the login flow.
     */
    protected void dealRealName(int type, Activity context, View.OnClickListener listener) {
        View view = new View(context);
        if(type == 1) {
            view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_REGISTER);
        }
        else {
            view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_LOGIN);
        }
        view.setOnClickListener(listener);
        view.performClick();
    }

    protected void dealLoginRealName(Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_SHOW_LOGIN_REAL_NAME);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * On success it stores sign and timeout and starts the countdown. If decryption fails, result
     * still holds the raw reply for the msg lookup; if only the later parse fails, result already
     * holds the decrypted text.
     */
    protected void dealSendCode(Activity context, String result, TextView getCode) {
        try {
            result = decryptResponseResult(result);
            JSONObject jsonObject = new JSONObject(result);
            sign = jsonObject.getString("code_sign");
            timeout = jsonObject.getString("timeout");
            setWaitTime(getCode);
        } catch (JSONException e) {
            e.printStackTrace();
            String msg = "";
            try {
                JSONObject obj = new JSONObject(result);
                msg = ", " + obj.getString("msg");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // An empty reply gets the network-error text rather than the send-failed text.
            if(TextUtils.isEmpty(result)) {
                ToastUitl.ToastMessage(context, "网络异常, 短信发送失败");
            }
            else{
                ToastUitl.ToastMessage(context, "发送验证码失败" + msg);
            }
        }
    }
}
