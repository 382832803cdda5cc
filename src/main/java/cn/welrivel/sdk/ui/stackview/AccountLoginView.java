/*
 * Builds the account-login page from the welrivel_login_account layout and wires it to a click
 * listener supplied by the caller. initView fills the name and password from
 * WelrivelService.mSession when a session exists. It tags each action view with a LoginActivity
 * operation constant so the one listener can tell them apart, and builds a drop-down of saved
 * accounts read from a properties file on external storage. selectAccount shows or hides that
 * drop-down. accountLogin validates the fields, sends them through ApiClient.login and passes the
 * server reply to dealLoginOrRegisterResult with type 0.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.adapter.SelectItemAdapter;
import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.entry.UserInfo;
import cn.welrivel.sdk.util.AllCapTransformationMethod;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.UserFileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * contentView and the validation and result helpers used below come from BaseStackView, whose
 * constructor receives the layout name.
 */
public class AccountLoginView extends BaseStackView {

    private EditText userName;
    private EditText password;
    private RelativeLayout userNameLayout;
    private PopupWindow selectPopupWindow;
    private ImageView pullImage;
    /**
     * Kept so the login callback can pass it on to dealLoginOrRegisterResult after the constructor
     * returns.
     */
    private View.OnClickListener listener;
    /**
     * True while the password is shown as plain text; it starts false to match the masked field.
     */
    boolean isOpen = false;

    public AccountLoginView(Activity context, View.OnClickListener listener) {
        super(context,"welrivel_login_account");
        Log.i("qxsdk", "AccountLoginView");
        this.listener = listener;
        this.initView(context,listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        Log.i("qxsdk", "initView");

        // 用户名
        this.userName = (EditText) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_username"));
        //将所有输入的用户名都变为大写
        userName.setTransformationMethod(new AllCapTransformationMethod());
        // 密码
        this.password = (EditText) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_password"));
        // 用户名布局
        this.userNameLayout = (RelativeLayout) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_username_layout"));

        // Without a session, the fields keep whatever the layout supplies.
        if (WelrivelService.mSession != null) {
            userName.setText(WelrivelService.mSession.userName);
            password.setText(WelrivelService.mSession.password);
        }

        // 手机快速登录
        TextView phoneLogin = (TextView) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_phone_login"));
        // 忘记密码
        TextView forgetPassword = (TextView) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_forget_password"));
        // 登录
        Button loginBtn = (Button) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_login"));
        // 快速注册
        Button fastRegister = (Button) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_fast_register"));
        // 查看密码
        ImageView passEye = (ImageView) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_pass_eye"));
        // 设置密码可视点击器
        operatePassEye(context, passEye);
        // 帮助
        TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_help"));
        // 下拉图标
        pullImage = (ImageView) contentView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_account_select"));


        // 设置监听
        phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        // Every action view shares one listener; the tag set just before it names the operation.
        phoneLogin.setOnClickListener(listener);

        forgetPassword.setTag(LoginActivity.OPERATE_JUMP_FORGET_PASSWORD);
        forgetPassword.setOnClickListener(listener);

        loginBtn.setTag(LoginActivity.OPERATE_ACCOUNT_LOGIN);
        loginBtn.setOnClickListener(listener);

        //按后台配置决定是否跳转到实名注册界面
        if(WelrivelService.initResult!=null&&WelrivelService.initResult.getRegUiCfg()==1){
            fastRegister.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER);
        }else{
            fastRegister.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        }
        fastRegister.setOnClickListener(listener);

        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(listener);

        pullImage.setTag(LoginActivity.OPERATE_SELECT_ACCOUNT);
        // Opening and closing the account list is done in selectAccount.
        pullImage.setOnClickListener(listener);

        // 初始化选择框
        initPopupWindow(context);

    }

    /**
     * 显示密码点击器
     */
    private void operatePassEye(final Activity context, final ImageView passEye) {
        // Each click flips isOpen and swaps both the eye icon and the transformation method, so
        // the icon and the field change together.
        passEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("qxsdk", "isOpen:" + isOpen);
                if (isOpen) {
                    passEye.setImageResource(ResIdManger.getResId(context,"drawable","welrivel_eye_close"));
                    isOpen = false;
                    // PasswordTransformationMethod masks the text; HideReturnsTransformationMethod
                    // in the other branch shows it plainly.
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passEye.setImageResource(ResIdManger.getResId(context,"drawable","welrivel_eye_open"));
                    isOpen = true;
                }
            }
        });
    }

    /**
     * 初始化账号选择弹窗
     */
    private void initPopupWindow(final Activity context) {
        //拼装用户信息文件路径
        String fileName= Environment.getExternalStorageDirectory()+File.separator+context.getPackageName()+File.separator+"welrivel_user_info.properties";
        //读取用户信息文件
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
        // 选择布局
        View selectView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context,"layout","welrivel_login_select"), null);
        // The list lives inside welrivel_login_select, which is inflated without a parent because
        // the popup hosts it.
        ListView listView = (ListView) selectView.findViewById(ResIdManger.getResId(context,"id","welrivel_login_select_list_view"));
        // 安装adapter
        SelectItemAdapter adapter = new SelectItemAdapter(context, users);
        // The adapter and the click handler share the same users list, so a row position indexes
        // it directly.
        listView.setAdapter(adapter);
        //点击列表的事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 得到选中的用户信息
                UserInfo session = users.get(position);
                // Name and password come from the saved UserInfo; an empty users list simply gives
                // an empty popup.
                String userNameTxt = session.getUserName();
                String passwordTxt = session.getUserPassword();
                // 设置用户名和密码
                userName.setText(userNameTxt);
                // Both fields are overwritten with the saved credentials before the popup closes.
                password.setText(passwordTxt);
                // 隐藏popuwindow
                selectPopupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        selectPopupWindow = new PopupWindow(selectView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResIdManger.getResId(context,"drawable","welrivel_login_select_bg")));
        // Resets the arrow on every dismissal, including one triggered by an item click, not only
        // the toggle in selectAccount.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               pullImage.setImageResource(ResIdManger.getResId(context,"drawable","welrivel_login_register_arrow_down"));
            }
        });
    }

    /**
     * Toggles the saved-account list under the user name row and flips the arrow; it does nothing
     * when the popup was not built.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResIdManger.getResId(context,"drawable","welrivel_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResIdManger.getResId(context,"drawable","welrivel_login_register_arrow_up"));
                this.selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    /**
     * Only proceeds if userNameAndPasswordValidation accepts the entered text; mode 0 here is also
     * the type later passed to dealLoginOrRegisterResult.
     */
    public void accountLogin(final Activity context) {
        if (userNameAndPasswordValidation(0, context, userName.getText().toString(), password.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
            // The fields are read again here, so the request sends the same text that passed
            // validation.
            ApiClient.getInstance(context).login(userName.getText().toString(),
                    password.getText().toString(), new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // The progress dialog is closed before the result is handled, whatever
                            // the reply.
                            dialog.dismiss();
                            // 处理登录或注册的后续结果
                            dealLoginOrRegisterResult(0, context, result, listener);
                        }
                    });
        }
    }


}
