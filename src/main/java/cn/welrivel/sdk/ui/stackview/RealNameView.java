/*
 * Collects a real name and ID number for a session that already exists and submits them for
 * verification. addRealName requires WelrivelService.mSession and sends the session id together
 * with realNameType. When the reply arrives, it decrypts the result. On success it updates the
 * shared session and reports login success through the listener; otherwise it shows a failure
 * toast that includes the server's msg when that can be parsed.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {
	
	private EditText realName,idNumber;
	
	/**
	 * Sent unchanged as the first argument of the addRealName request; it is never set in this
	 * class, so it stays 0 unless a caller assigns it first.
	 */
	public int realNameType;

	private View.OnClickListener listener;
	
	public RealNameView(Activity context, View.OnClickListener listener) {
		super(context, "welrivel_real_name_add");
		
		this.listener = listener;
		
		initView(context,listener);
	}
	
	private void initView(Activity context, View.OnClickListener listener) {
		realName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_name"));
		idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_id_number"));
		Button addRealName = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_commit"));
		addRealName.setTag(LoginActivity.OPERATE_REAL_NAME_ADD);
		addRealName.setOnClickListener(listener);
		
	}
	
	/**
	 * 实名验证
	 * @param context
	 */
	public void addRealName(final Activity context) {
		// Without a session there is no sessionId to send, so the call returns without showing
		// anything.
		if (WelrivelService.mSession == null)
			return;
		if (realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())) {
		     	final  Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
                // 调接口：提交实名信息（类型、sessionId、姓名、身份证）
                ApiClient.getInstance(context).addRealName(realNameType, WelrivelService.mSession.sessionId, realName.getText().toString(),
                        idNumber.getText().toString(), new ApiCallBack() {
                            @Override
                            public void onFinish(String result) {
                        		try {
                        			// The dialog is dismissed first, so it closes whatever the
                        			// parsing below does.
                        			dialog.dismiss();
                        			//解密返回结果数据
                        			result = decryptResponseResult(result);
                        			
                        			JSONObject obj = new JSONObject(result);
                        			// getString throws JSONException when the key is missing,
                        			// which skips the success branch and falls through to the
                        			// failure toast.
                        			String realNameStatus = obj.getString("real_name_status");
                        			
                        			Logger.d("real name status: " + realNameStatus);
                        			
                        			if ("1".equals(realNameStatus)) {
                        				WelrivelService.mSession.realNameStatus = 1;
                        				// The age field is optional; when it is absent, the
                        				// session keeps its previous age.
                        				if(obj.has("age")){
                        					WelrivelService.mSession.age = obj.getInt("age");
                        				}
                    					ToastUitl.ToastMessage(context, "实名验证成功");
                    					notifyLoginSuccess(context, listener);
                        				// Returning here keeps the success path from also reaching
                        				// the failure toast below.
                        				return;
                        			}
								} catch (JSONException e) {
									e.printStackTrace();
								}
                        		// 返回其它结果直接提示信息
                        		String msg = "";
                        		JSONObject obj;
    							try {
    								// Parses result again, which holds the decrypted text once
    								// decryptResponseResult has returned; if the parse or the msg
    								// lookup fails, msg stays empty and the toast shows only the
    								// failure text. For example,
    								// {"real_name_status":"0","msg":"x"} produces "实名验证失败, x".
    								obj = new JSONObject(result);
    								msg = ", " + obj.getString("msg");
    							} catch (JSONException e) {
    								e.printStackTrace();
    							}
                        		
        						ToastUitl.ToastMessage(context, "实名验证失败"+msg);
                            }
                        });
        }
	}
}
