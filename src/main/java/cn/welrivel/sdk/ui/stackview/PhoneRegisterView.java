/*
 * Builds the plain phone-number registration screen from the "welrivel_register_phone" layout: a
 * number, a verification code and an agreement checkbox. initView finds the inputs and gives each
 * clickable control a LoginActivity operation tag plus the shared click listener, so the listener
 * can tell them apart. waitCode requests a code for the entered number, and phoneRegister submits
 * the number and code. Both first pass inherited validation and block the screen with a
 * non-cancelable progress dialog, then dismiss it in the ApiClient callback before forwarding the
 * result to an inherited handler.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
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

public class PhoneRegisterView extends BaseStackView {

	private EditText phoneNumber,code;
	private CheckBox acceptAgreement;
	private TextView getCode;
	
	/**
	 * Stored for phoneRegister's callback, which runs after the constructor has returned and has
	 * to hand the listener on.
	 */
	private View.OnClickListener listener;
	
	public PhoneRegisterView(Activity context, View.OnClickListener listener) {
		super(context, "welrivel_register_phone");
		
		this.listener = listener;
		
		initView(context, listener);
	}
	
	private void initView(Activity context, View.OnClickListener listener) {
		phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_number"));
		code = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_code"));

		acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_acceptAgreement"));
		
		// Unlike the real-name screen, this screen reads the login link as a TextView in every
		// orientation, so this layout's id must resolve to a TextView or one of its subclasses.
		TextView phoneLogin = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_login"));
		TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_help"));
		TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_agreement"));
		getCode = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_get_code"));
		Button phoneRegisterBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_phone_register"));
		
		phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
		phoneLogin.setOnClickListener(listener);
		help.setTag(LoginActivity.OPERATE_HELP);
		help.setOnClickListener(listener);
		agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
		agreement.setOnClickListener(listener);
		getCode.setTag(LoginActivity.OPERATE_GET_CODE);
		getCode.setOnClickListener(listener);
		// This tag differs from the real-name screen's OPERATE_PHONE_REAL_NAME_REGISTER, so the
		// shared listener can tell this register button from that one.
		phoneRegisterBtn.setTag(LoginActivity.OPERATE_PHONE_REGISTER);
		phoneRegisterBtn.setOnClickListener(listener);
	}
	
	/**
	 * 获取验证码
	 */
	public void waitCode(final Activity context) {
        // Only the number is validated; the code field is not read until phoneRegister.
        if (phoneValidation(context, phoneNumber.getText().toString())) {
        	final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(),
                    new ApiCallBack() {
                    	@Override
                        public void onFinish(String result) {
                    		dialog.dismiss();
                    		dealSendCode(context, result, getCode);
                        }
                    });
        }
    }
	
	
	/**
	 * 注册
	 * @param context
	 */
	public void phoneRegister(final Activity context) {
		// && stops at the first failed check, so the agreement box is checked only after the
		// number and code pass, and no request goes out unless both checks pass.
		if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())
				&& acceptAgreementValidation(context, acceptAgreement)) {
			final  Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            ApiClient.getInstance(context).register(phoneNumber.getText().toString(), code.getText().toString(),
                    sign, timeout, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                        	dialog.dismiss();
                			// The value 3 is forwarded unchanged; the real-name screen passes 5 to
                			// the same handler.
                			dealLoginOrRegisterResult(3, context, result, listener);
                        }
                    });
		}
	}
}
