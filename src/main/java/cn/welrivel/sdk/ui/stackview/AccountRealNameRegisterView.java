/*
 * Builds the real-name account registration page from welrivel_register_real_name_account.
 * initView pre-fills a random user name, and also a random password when regAutoPwdCfg is 1. It
 * shows a phone-register control when phoneLoginCfg is 1 and tags each action view with a
 * LoginActivity operation for the shared listener. realNameRegister checks the account fields, the
 * real name and ID number, and the agreement box. It then sends all four fields through
 * ApiClient.registerRealName and passes the reply to dealLoginOrRegisterResult with type 4.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.util.AllCapTransformationMethod;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.Utils;

/**
 * Inherits contentView and the validation and result helpers from BaseStackView.
 */
public class AccountRealNameRegisterView extends BaseStackView {

    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;
    /**
     * Stored for the registration callback, which forwards it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    public AccountRealNameRegisterView(Activity context,View.OnClickListener listener) {
        super(context,"welrivel_register_real_name_account");
        this.listener=listener;
        this.initView(context,listener);
    }
    private void initView(Activity context,View.OnClickListener listener){
        // 用户名
        userName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_account_name_username"));
        //将所有输入的用户名都变为大写
        userName.setTransformationMethod(new AllCapTransformationMethod());
        // 密码
        password = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_account_password"));
        // 真实姓名
        realName= (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name"));
        // 身份证号
        idNumber= (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_id_number"));

        // 同意协议
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_acceptAgreement"));

        // The user name is always pre-filled, independent of any init config; the user can still
        // edit it.
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);
        //根据后台配置自动设置密码
        if(WelrivelService.initResult!=null&&WelrivelService.initResult.getRegAutoPwdCfg() == 1){
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
        }

        //如果配置了手机快速登录，就显示手机快速注册按钮
        if(WelrivelService.initResult!=null&&WelrivelService.initResult.getPhoneLoginCfg()==1){

            //获取当前屏幕的方向（横向，纵向）
            int screenOrientation=context.getResources().getConfiguration().orientation;
            // The cast follows the orientation: portrait looks the id up as a TextView, landscape
            // as a Button, and the wiring after it is identical.
            if(screenOrientation== Configuration.ORIENTATION_PORTRAIT){//纵向
                // 手机快速注册
                TextView phoneRealNameRegister = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_account_phone_register"));
                // Made visible only here, so with phoneLoginCfg not 1 the control keeps its layout
                // visibility.
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
                phoneRealNameRegister.setOnClickListener(listener);
            }else{//横向
                Button phoneRealNameRegister = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
                phoneRealNameRegister.setOnClickListener(listener);
            }

        }

        // 帮助
        TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_help"));
        // 用户协议
        TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_agreement"));

        // 注册
        Button registerBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_account_register"));

        // 返回登录
        Button loginBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_account_login"));

        // 设置监听
        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(listener);

        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(listener);

        registerBtn.setTag(LoginActivity.OPERATE_ACCOUNT_REAL_NAME_REGISTER);
        registerBtn.setOnClickListener(listener);

        // Back to login goes through the listener with OPERATE_JUMP_ACCOUNT_LOGIN, the same tag
        // the plain register page uses.
        loginBtn.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        loginBtn.setOnClickListener(listener);

    }

    //进行实名注册
    public void realNameRegister(final Activity context){
        // The checks short-circuit in order, so only the first failing check acts; for example, a
        // bad ID number stops before the agreement box is looked at.
        if(userNameAndPasswordValidation(4,context,userName.getText().toString(),password.getText().toString())
                &&realNameAndIdNumberValidation(context,realName.getText().toString(),idNumber.getText().toString())
                &&acceptAgreementValidation(context,acceptAgreement)){

            // The progress dialog stays up until the server callback dismisses it.
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // The four fields are read again here, giving the same text that passed validation.
            ApiClient.getInstance(context).registerRealName(userName.getText().toString(),
                    password.getText().toString(),
                    realName.getText().toString(),
                    idNumber.getText().toString(),
                    new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // Dismissed first; then type 4, the same mode given to
                            // userNameAndPasswordValidation above, goes to the shared result
                            // handler.
                            dialog.dismiss();
                            // 处理登录或注册的后续结果
                            dealLoginOrRegisterResult(4, context, result, listener);
                        }
                    });
        }
    }
}
