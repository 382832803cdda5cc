/*
 * Runs the SDK login screen as one Activity that shows a single stack view at a time inside a
 * FrameLayout and swaps it when a button is clicked. Each view is built with this Activity as its
 * click listener, and onClick reads the clicked view's Integer tag as an OPERATE_* code. A jump
 * code creates its view on first use and reuses it afterwards. An action code calls into a view
 * that was already built. Page openings are counted in shared preferences, and the real-name
 * activity's result decides which dialog the empty view shows next.
 */
package cn.welrivel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.welrivel.sdk.ui.HelpDialog;
import cn.welrivel.sdk.ui.stackview.AccountLoginView;
import cn.welrivel.sdk.ui.stackview.AccountRealNameRegisterView;
import cn.welrivel.sdk.ui.stackview.AccountRegisterView;
import cn.welrivel.sdk.ui.stackview.AutoLoginView;
import cn.welrivel.sdk.ui.stackview.BaseStackView;
import cn.welrivel.sdk.ui.stackview.PhoneLoginView;
import cn.welrivel.sdk.ui.stackview.PhoneRealNameRegisterView;
import cn.welrivel.sdk.ui.stackview.PhoneRegisterView;
import cn.welrivel.sdk.ui.stackview.RealNameView;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.SpUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Plain int codes compared in onClick's switch; each value from 1 to 23 has its own case
     * there, and any other tag falls to the default branch and does nothing.
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;// 切换账户
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;// 跳转到手机登录
    public static final int OPERATE_SELECT_ACCOUNT = 3;// 选择已存账户
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;// 跳转到忘记密码
    public static final int OPERATE_ACCOUNT_LOGIN = 5;// 账户登录
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;// 跳转到账户注册
    public static final int OPERATE_HELP = 7;// 帮助
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;// 跳转到手机注册
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;// 申明<游戏注册协议>
    public static final int OPERATE_ACCOUNT_REGISTER = 10;// 账户注册
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;// 跳转到账户登录
    public static final int OPERATE_GET_CODE = 12;// 获取验证码
    public static final int OPERATE_PHONE_LOGIN = 13;// 手机登录
    public static final int OPERATE_PHONE_REGISTER = 14;// 手机注册
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;// 跳转到账户实名注册
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;// 跳转到手机实名注册
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;// 账户实名注册
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;// 手机实名注册
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;// 选择账号时
    // 跳转到实名登记
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;// 选择账号时
    // 跳转到实名登记
    public static final int OPERATE_REAL_NAME_ADD = 21;// 实名登记

    /**
     * Codes 22 and 23 do not open a screen of their own: they attach the empty view and then ask
     * it to show a dialog.
     */
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;

    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;

    /**
     * Root set as the content view; replaceView empties it before adding the new view's
     * contentView, so only one stack view is attached at a time.
     */
    private FrameLayout containerView; // 中心layout

    /**
     * Each view field stays null until its jump code is first handled, and the same instance is
     * reused on later visits. autoLoginView is not assigned in this class, so while it is null the
     * switch-account and back-press paths skip it.
     */
    private AutoLoginView autoLoginView; // 自动登录
    private AccountLoginView accountLoginView; // 账号登录
    private AccountRegisterView accountRegisterView; // 账号注册
    private AccountRealNameRegisterView accountRealNameRegisterView; // 账号实名
    // 注册
    private PhoneLoginView phoneLoginView; // 手机登录
    private PhoneRegisterView phoneRegisterView; // 手机注册
    private PhoneRealNameRegisterView phoneRealNameRegisterView; // 手机实名注册
    private RealNameView realNameView; // 实名登记界面
    /**
     * Shared by the login-notice, real-name-prompt and activity-result paths; whichever of them
     * runs first creates it.
     */
    private BaseStackView emptyView; // 空白界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The container must exist before replaceView, which dereferences it; the first screen
        // counts as page type 1, the same type the jump to account login records.
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);

        recordLog(this, 1);
        accountLoginView = new AccountLoginView(this, this);
        replaceView(accountLoginView);
    }

    /**
     * Detaches the current view, attaches the new view's contentView and sets the content view
     * again. It records currentView for onBackPressed. Only the auto-login, real-name and empty
     * views set a transparent background, and nothing here undoes that when another view is shown.
     */
    private void replaceView(BaseStackView newView) {
        containerView.removeAllViews();

        containerView.addView(newView.contentView);
        setContentView(containerView);
        containerView.requestFocus();

        currentView = newView;

        if (newView == autoLoginView || newView == realNameView || newView == emptyView) {
            containerView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private BaseStackView currentView;

    @Override
    public void onClick(View view) {
        // Precondition: every view routed here needs an Integer tag; a null tag makes the unboxing
        // throw NullPointerException, and any other type throws ClassCastException.
        final int operateType = (Integer) view.getTag();
        switch (operateType) {
        // 切换账户
        case OPERATE_SWITCH_ACCOUNT:
            // Action codes only call into a view that already exists and are ignored when it was
            // never built; jump codes instead create the view on demand.
            if (autoLoginView != null) {
                autoLoginView.switchAccount(this);
            }
            break;
        // 选择已存帐号
        case OPERATE_SELECT_ACCOUNT:
            if (accountLoginView != null) {
                accountLoginView.selectAccount(this);
            }
            break;
        // 跳转到账户登录界面
        case OPERATE_JUMP_ACCOUNT_LOGIN:
            // Account and account-real-name register share counter type 2; phone and
            // phone-real-name register share type 4.
            recordLog(this, 1);
            if (accountLoginView == null) {
                accountLoginView = new AccountLoginView(this, this);
            }
            replaceView(accountLoginView);
            break;
        // 跳转到手机登录界面
        case OPERATE_JUMP_PHONE_LOGIN:
            recordLog(this, 3);
            if (phoneLoginView == null) {
                phoneLoginView = new PhoneLoginView(this, this);
            }
            replaceView(phoneLoginView);
            break;
        // 跳转到账户注册界面
        case OPERATE_JUMP_ACCOUNT_REGISTER:
            recordLog(this, 2);
            if (accountRegisterView == null) {
                accountRegisterView = new AccountRegisterView(this, this);
            }
            replaceView(accountRegisterView);
            break;
        // 跳转到账户实名注册界面
        case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:
            recordLog(this, 2);
            if (accountRealNameRegisterView == null) {
                accountRealNameRegisterView = new AccountRealNameRegisterView(this, this);
            }
            replaceView(accountRealNameRegisterView);
            break;
        // 跳转到手机注册界面
        case OPERATE_JUMP_PHONE_REGISTER:
            recordLog(this, 4);
            if (phoneRegisterView == null) {
                phoneRegisterView = new PhoneRegisterView(this, this);
            }
            replaceView(phoneRegisterView);
            break;
        // 跳转到手机实名注册界面
        case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
            recordLog(this, 4);
            if (phoneRealNameRegisterView == null) {
                phoneRealNameRegisterView = new PhoneRealNameRegisterView(this, this);
            }
            replaceView(phoneRealNameRegisterView);
            break;
        // 忘记密码
        case OPERATE_JUMP_FORGET_PASSWORD:
            // Shows the same help dialog as OPERATE_HELP but is counted as type 5 instead of 6.
            recordLog(this, 5);
            help();
            break;
        // 申明注册协议
        case OPERATE_DECLARE_REGISTER_AGREEMENT:
            recordLog(this, 7);
            // Needs WelrivelService.initResult to be loaded, because its agreement URL is read
            // here without a null check.
            final Intent agreement = new Intent(this, WebviewPageActivity.class);
            agreement.putExtra("webview_url", WelrivelService.initResult.getAgreementUrl());
            agreement.putExtra("flag", 1);
            startActivity(agreement);
            break;
        // 获取验证码
        case OPERATE_GET_CODE:
            // Three screens share this code for their get-code buttons, so the button's resource
            // id, looked up by name, picks whose waitCode runs. That view field is used without a
            // null check, and an id that matches none of the three does nothing.
            int viewId = view.getId();
            if (viewId == ResIdManger.getResId(this, "id", "welrivel_login_phone_get_code")) {
                phoneLoginView.waitCode(this);
            } else if (viewId == ResIdManger.getResId(this, "id", "welrivel_register_phone_get_code")) {
                phoneRegisterView.waitCode(this);
            } else if (viewId == ResIdManger.getResId(this, "id", "welrivel_register_real_name_phone_get_code")) {
                phoneRealNameRegisterView.waitCode(this);
            }
            break;
        // 账号登录
        case OPERATE_ACCOUNT_LOGIN:
            if (accountLoginView != null) {
                accountLoginView.accountLogin(this);
            }
            break;
        // 账号注册
        case OPERATE_ACCOUNT_REGISTER:
            if (accountRegisterView != null) {
                accountRegisterView.accountRegister(this);
            }
            break;
        // 账号实名注册
        case OPERATE_ACCOUNT_REAL_NAME_REGISTER:
            if (accountRealNameRegisterView != null) {
                accountRealNameRegisterView.realNameRegister(this);
            }
            break;
        // 手机登录
        case OPERATE_PHONE_LOGIN:
            if (phoneLoginView != null) {
                phoneLoginView.phoneLogin(this);
            }
            break;
        // 手机注册
        case OPERATE_PHONE_REGISTER:
            if (phoneRegisterView != null) {
                phoneRegisterView.phoneRegister(this);
            }
            break;
        // 手机实名注册
        case OPERATE_PHONE_REAL_NAME_REGISTER:
            if (phoneRealNameRegisterView != null) {
                phoneRealNameRegisterView.realNameRegister(this);
            }
            break;
        case OPERATE_HELP:
            recordLog(this, 6);
            help();
            break;
        // 实名登记
        case OPERATE_REAL_NAME_ADD:
            if (realNameView != null) {
                realNameView.addRealName(this);
            }
            break;

        case OPERATE_JUMP_REAL_NAME_ADD_REGISTER:
            if (realNameView == null) {
                realNameView = new RealNameView(this, this);
            }
            // The type is set on every jump, before the view is shown, so a reused view is reset
            // to type 1 each time.
            realNameView.realNameType = 1;
            replaceView(realNameView);
            break;
        case OPERATE_JUMP_REAL_NAME_ADD_LOGIN:
            // The login-side entry opens AccountActivity rather than the in-place RealNameView;
            // the arguments are passed through as they stand.
            AccountActivity.startAccountActivity(this, 3, 1, "2");
            break;
        case OPERATE_SHOW_LOGIN_NOTICE:
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            // replaceView runs first so the empty view, with its transparent background, is the
            // attached view when the notice is requested.
            replaceView(emptyView);

            emptyView.showLoginNotice(this);
            break;
        case OPERATE_SHOW_LOGIN_REAL_NAME:
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            emptyView.showLoginRealName(this, this);
            break;
        default:
            break;
        }
    }

    /**
     * Splits the help URL on underscores. "a_b" becomes HelpDialog(this, "a", "b"), and any parts
     * after the second are ignored. A value with no underscore, such as "a", passes "a" and a
     * fallback message ending in "a". An exception while building or showing the dialog is printed
     * and replaced by a toast.
     */
    private void help() {
        final String help = WelrivelService.initResult.getHelpUrl();
        final String[] parts = help.split("_");
        Log.e("welrivel_sdk","help:"+help);
        try {
            if (parts.length > 1) {
                new HelpDialog(LoginActivity.this, parts[0], parts[1]).show();
            } else {
                new HelpDialog(LoginActivity.this, parts[0], "请联系客服QQ：" + parts[0]).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, "异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success means request code 0 with non-null data, and the result code is not checked. Any
        // other request code, or a result without data, shows the real-name prompt again.
        if (requestCode == 0 && data != null) {

            Logger.d("实名验证成功");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);

            emptyView.notifyLoginSuccess(this, this);
        } else {
            Logger.d("实名验证失败");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);

            emptyView.showLoginRealName(this, this);
        }
    }

    /*
     * 按页面类型累计打开次数
     */
    private void recordLog(final Context context, final int pageType) {
        // Read, increment and write on a key built from the page type; for example, type 3 uses
        // key "log2_3". The callers in this class run on the main thread.
        int count = SpUtils.getIntValue(context, "log2_" + pageType);
        count++;
        SpUtils.setIntValue(context, "log2_" + pageType, count);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On every pause the container gets a drawable chosen by the current orientation and
        // looked up by name, which replaces any transparent background replaceView set.
        if (containerView != null) {
            String imgName;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                imgName = "welrivel_login_register_bg";
            } else {
                imgName = "welrivel_login_register_bg_land";
            }
            containerView.setBackgroundResource(ResIdManger.getResId(this, "drawable", imgName));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and by default finishes the activity; a pending task is
        // then cancelled only when the auto-login view is the one showing.
        super.onBackPressed();
        if (currentView != null) {
            if (autoLoginView != null) {
                if (currentView == autoLoginView) {
                    autoLoginView.cancelTask();
                }
            }
        }
    }
}
