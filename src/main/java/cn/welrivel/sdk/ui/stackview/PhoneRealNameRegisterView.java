/*
 * Builds the phone-number registration screen that also collects a real name and ID number, from
 * the "welrivel_register_real_name_phone" layout. initView finds the inputs and gives every
 * clickable control a LoginActivity operation tag plus the shared click listener, so that one
 * listener can tell the controls apart. realNameRegister and waitCode do the work: each checks the
 * fields with inherited validation and shows a non-cancelable progress dialog. Each then calls
 * ApiClient, and its callback dismisses the dialog before passing the raw result to an inherited
 * handler.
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
import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ResIdManger;

public class PhoneRealNameRegisterView extends BaseStackView {
	
	/**
	 * Input fields read by realNameRegister and waitCode; they stay null until initView runs from
	 * the constructor.
	 */
	private EditText phoneNumber,code,realName,idNumber;
	private CheckBox acceptAgreement;
	private TextView getCode;
	
	/**
	 * Kept so the registration callback, which runs after the constructor has returned, can pass
	 * the listener on to dealLoginOrRegisterResult.
	 */
	private View.OnClickListener listener;
	
	public PhoneRealNameRegisterView(Activity context, View.OnClickListener listener) {
		super(context, "welrivel_register_real_name_phone");
		
		this.listener = listener;
		
		// Runs after the base constructor, since every lookup in initView goes through the
		// inherited contentView.
		initView(context, listener);
	}
	
	private void initView(Activity context, View.OnClickListener listener) {
		phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_number"));
		code = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_code"));
		realName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name"));
		idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_id_number"));

		acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_acceptAgreement"));
		
		// 竖屏布局中登录入口是 TextView，横屏布局中是 Button
		if (context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
			TextView phoneLogin = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_login"));
			phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
			phoneLogin.setOnClickListener(listener);
		} else {
			Button phoneLogin = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_login"));
			phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
			phoneLogin.setOnClickListener(listener);
		}
		
		TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_help"));
		TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_agreement"));
		getCode = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_get_code"));
		Button phoneRegisterBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_register"));
		
		help.setTag(LoginActivity.OPERATE_HELP);
		help.setOnClickListener(listener);
		agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
		agreement.setOnClickListener(listener);
		getCode.setTag(LoginActivity.OPERATE_GET_CODE);
		getCode.setOnClickListener(listener);
		phoneRegisterBtn.setTag(LoginActivity.OPERATE_PHONE_REAL_NAME_REGISTER);
		phoneRegisterBtn.setOnClickListener(listener);
	}
	
	/**
	 * 手机号实名注册
	 * @param context
	 */
	public void realNameRegister(final Activity context) {
		// The checks are chained with &&, so they run in order (phone and code, then name and ID,
		// then the agreement) and stop at the first one that fails; no request is sent unless all
		// three pass.
		if (phoneAndCodeValidation(context,phoneNumber.getText().toString(), code.getText().toString())
				&& realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString()) 
				&& acceptAgreementValidation(context, acceptAgreement)) {
			// The dialog is neither cancelable nor closed by outside touches, so it stays up until
			// the callback below dismisses it.
			final  Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            ApiClient.getInstance(context).registerRealName(phoneNumber.getText().toString(), code.getText().toString(),
            		sign, timeout,realName.getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
                    public void onFinish(String result) {
                    	dialog.dismiss();
            			// The value 5 is forwarded unchanged to the inherited handler, whereas
            			// PhoneRegisterView passes 3 to the same handler for plain registration.
            			dealLoginOrRegisterResult(5, context, result, listener);
                    }
            });
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void waitCode(final Activity context) {
        // Only the number is validated here; the code field is not read at this step.
        if (phoneValidation(context, phoneNumber.getText().toString())) {
        	final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(), new ApiCallBack() {
                    public void onFinish(String result) {
                    	dialog.dismiss();
                    	dealSendCode(context, result, getCode);
                    }
            });
        }
    }
}
