/*
 * Builds the plain account registration page from welrivel_register_account. It pre-fills a random
 * user name, and a random password when regAutoPwdCfg is 1, and shows a phone-register link when
 * phoneLoginCfg is 1. A clear button empties the name, and action views are tagged with
 * LoginActivity operations for the shared listener. accountRegister validates the name, password
 * and agreement, sends name and password through ApiClient.register and hands the reply to
 * dealLoginOrRegisterResult with type 1.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.util.AllCapTransformationMethod;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.Utils;

public class AccountRegisterView extends BaseStackView {

    private EditText userName;
    private EditText password;
    private CheckBox acceptAgreement;
    /**
     * Kept for the registration callback, which forwards it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    public AccountRegisterView(Activity context,View.OnClickListener listener) {
        super(context,"welrivel_register_account");
        this.listener=listener;
        // initView takes only the context; the click listener is read from the field set just
        // above.
        this.initView(context);
    }

    private void initView(Context context) {
        // 用户名
        userName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_username"));
        //将所有输入的用户名都变为大写
        userName.setTransformationMethod(new AllCapTransformationMethod());
        // 密码
        password = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_password"));
        // 同意协议
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_acceptAgreement"));

        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);
        //根据后台配置自动设置密码
        if(WelrivelService.initResult!=null && WelrivelService.initResult.getRegAutoPwdCfg() == 1){
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
        }

        // 手机快速注册
        TextView phoneRegister = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_phone_register"));

        //如果后台有配置手机快速登录，就显示手机快速注册
        if(WelrivelService.initResult!=null&&WelrivelService.initResult.getPhoneLoginCfg()==1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
        // 帮助
        TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_help"));
        // 用户协议
        TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_agreement"));

        // 注册
        Button registerBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_register"));

        // 返回登录
        Button loginBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_login"));


        // 清除按钮
        ImageView clear= (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_account_clear"));
        // Clears only the user name; the password is left as is.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.setText("");
            }
        });

        // 设置监听
        phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REGISTER);
        // Each action view carries its operation as a tag and shares the one listener.
        phoneRegister.setOnClickListener(listener);

        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(listener);

        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(listener);

        registerBtn.setTag(LoginActivity.OPERATE_ACCOUNT_REGISTER);
        registerBtn.setOnClickListener(listener);

        // Return to login uses the same operation tag as the real-name register page.
        loginBtn.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        loginBtn.setOnClickListener(listener);
    }

    public void accountRegister(final Activity context) {
        // Validation mode 1 runs first, and the agreement check runs only when the account check
        // passes.
        if (userNameAndPasswordValidation(1, context, userName.getText().toString(), password.getText().toString())&&acceptAgreementValidation(context,acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // Name and password are read again here, giving the same text that just passed
            // validation.
            ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    // The progress dialog closes before the reply is handled; then type 1 goes to
                    // the shared result handler.
                    dialog.dismiss();
                    // 处理登录或注册的后续结果
                    dealLoginOrRegisterResult(1, context, result, listener);
                }
            });
        }
    }

}
