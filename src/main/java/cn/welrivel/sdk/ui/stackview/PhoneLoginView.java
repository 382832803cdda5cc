/*
 * Phone-number login screen: it wires its links and buttons to the shared listener by operation
 * tags, requests an SMS code, and submits phone number plus code. waitCode should succeed before
 * phoneLogin, because dealSendCode stores the sign and timeout that phoneLogin sends; until then
 * those inherited fields are still null. Both replies go through the base class handlers, and the
 * login reply is handled as type 2.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ResIdManger;

public class PhoneLoginView extends BaseStackView {

    private View.OnClickListener listener;

    private EditText phoneNumber;
    private EditText code;
    private TextView getCode;
    
    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "welrivel_login_phone");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_code"));
        TextView phoneRegister = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_phone_register"));
        // The register link becomes visible only when phoneLoginCfg is 1; otherwise it keeps the
        // visibility set in the layout.
        if(WelrivelService.initResult != null && WelrivelService.initResult.getPhoneLoginCfg() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_help"));
        getCode = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_get_code"));
        Button phoneLoginBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_game_login"));
        Button accountLoginBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_phone_account_login"));

        // regUiCfg 1 makes the register link open real-name phone registration instead of plain
        // phone registration.
        if(WelrivelService.initResult != null && WelrivelService.initResult.getRegUiCfg() == 1) {
            phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
        }
        else{
            phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REGISTER);
        }
        phoneRegister.setOnClickListener(listener);

        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(listener);
        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(listener);
        phoneLoginBtn.setTag(LoginActivity.OPERATE_PHONE_LOGIN);
        phoneLoginBtn.setOnClickListener(listener);
        accountLoginBtn.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        accountLoginBtn.setOnClickListener(listener);
    }

    /**
     * Nothing is sent unless the number passes validation; the progress dialog cannot be cancelled
     * and stays until the callback dismisses it.
     */
    public void waitCode(final Activity context) {
        if(phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(1, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // dealSendCode starts the countdown on success, or toasts the failure, using
                    // the server message when one is present.
                    dealSendCode(context, result, getCode);
                }
            });
        }
    }

    /**
     * Sends the sign and timeout from the most recent code request along with the phone number and
     * code.
     */
    public void phoneLogin(final Activity context) {
        if(phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
            ApiClient.getInstance(context).login(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout, new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // Type 2 gives the phone-login toasts, or the real-name prompt when
                    // loginRealNameCfg is nonzero.
                    dealLoginOrRegisterResult(2, context, result, listener);
                }
            });
        }
    }
    
    
}
