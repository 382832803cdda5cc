/*
 * Lets the user bind a phone number to the account or unbind the current one, picking the mode
 * from whether the activity's user has a mobile number. A code button checks the number and, for
 * unbinding after a confirm hint, requests an SMS code on a worker thread. That thread stores
 * code_sign and timeout and drives a 60-second button countdown by posting to the handler. The
 * main button sends number, code, code_sign and timeout through the BindPhone task. On success the
 * task updates the session and user mobile, sets isRefreshBindView so a running countdown resets
 * its button, and switches to the other mode.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;
import cn.welrivel.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneView extends BaseAccountView implements
		View.OnClickListener {
	private Button bindView;
	private Button btnGetCode;
	private Button btnGetCodeUnbind;
	private EditText etPhoneNumber;
	private EditText etCode;
	private TextView hintView;
	private String codeSign;
	private String timeout;
	private boolean isBindPhone;
	Dialog loadDialog;
	private boolean isSendCode;
	private boolean isBindPhoneSending;
	private boolean isRefreshBindView;
	BaseHintDialog hintDialog;
	String phoneNumber;
	String code;

	private AccountActivity accountActivity;

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BindPhoneView(Context context, AccountActivity accountActivity) {
		super(context);
		this.accountActivity = accountActivity;
		init(context);
	}

	/**
	 * Views are found by resource name, so these ids must exist in the welrivel_bound_phone
	 * layout. A null user or an empty mobile opens bind mode; a stored mobile opens unbind mode.
	 */
	private void init(Context context) {

		LayoutInflater.from(getContext()).inflate(
				this.getResources().getIdentifier("welrivel_bound_phone",
						"layout", getContext().getPackageName()), this);
		bindView = (Button) findViewById(this.getResources().getIdentifier(
				"welrivel_btn_bind", "id", getContext().getPackageName()));
		btnGetCode = (Button) findViewById(this.getResources().getIdentifier(
				"welrivel_get_code", "id", getContext().getPackageName()));
		btnGetCodeUnbind = (Button) findViewById(this.getResources()
				.getIdentifier("welrivel_get_code_unbind", "id",
						getContext().getPackageName()));
		etPhoneNumber = (EditText) findViewById(this.getResources()
				.getIdentifier("welrivel_phone_number", "id",
						getContext().getPackageName()));
		etCode = (EditText) findViewById(this.getResources().getIdentifier(
				"welrivel_et_code", "id", getContext().getPackageName()));

		hintView = (TextView) findViewById(this.getResources().getIdentifier(
				"welrivel_hint", "id", getContext().getPackageName()));
		bindView.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnGetCodeUnbind.setOnClickListener(this);
		// 默认当前用户是未绑定的，进绑定页面
		if (accountActivity.user != null) {
			if (TextUtils.isEmpty(accountActivity.user.getMobile())) {
				refreshBindView(true);
			} else {
				refreshBindView(false);
			}
		} else {
			refreshBindView(true);
		}
	}

	private void refreshBindView(boolean isBind) {
		if (isBind) {
			initBindView();
		} else {
			initUnBindView();
		}
	}

	/**
	 * Bind mode shows an empty, editable number field and only the bind code button. The
	 * isBindPhone value set here picks the bind call in onClick and the bind result handling in
	 * BindPhone.
	 */
	private void initBindView() {
		isSendCode = false;
		Logger.d("初始化绑定视图");
		isBindPhone = true;
		hintView.setText("绑定手机可提升账户安全等级\n请输入提示进行验证绑定");
		bindView.setText("绑定手机");
		if (accountActivity != null) {
			accountActivity.setTitle("绑定手机");
		}

		etCode.setText("");
		etPhoneNumber.setText("");
		etPhoneNumber.setEnabled(true);
		btnGetCode.setText("获取验证码");

		btnGetCode.setVisibility(View.VISIBLE);
		btnGetCodeUnbind.setVisibility(View.GONE);
	}

	int color = 0;

	/**
	 * Unbind mode fills the field with the current mobile and disables it, so the code request and
	 * the unbind call both use the bound number.
	 */
	private void initUnBindView() {
		isSendCode = false;
		Logger.d("初始化解绑视图");
		isBindPhone = false;
		hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
		bindView.setText("解除绑定");
		if (accountActivity != null) {
			accountActivity.setTitle("解绑手机");
		}

		etCode.setText("");
		etPhoneNumber.setText(accountActivity.user.getMobile());
		etPhoneNumber.setEnabled(false);
		btnGetCodeUnbind.setText("获取验证码");

		btnGetCode.setVisibility(View.GONE);
		btnGetCodeUnbind.setVisibility(View.VISIBLE);
	}

	/**
	 * Bound to the looper of the thread that creates the view; it applies what the SMS thread
	 * posts. Messages 1 and 3 show seconds left on the bind or unbind code button, and obj -1
	 * means the countdown ended. Message 2 toasts a server message. Message 4 restores the default
	 * text on the button chosen by obj (1 bind, otherwise unbind).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 3) {
				int time = (Integer) msg.obj;
				if (time == -1) {
					if (msg.what == 1) {
						btnGetCode.setText("重新获取");
					} else {
						btnGetCodeUnbind.setText("重新获取");
					}
				} else {
					if (msg.what == 1) {
						btnGetCode.setText(time + "秒");
					} else {
						btnGetCodeUnbind.setText(time + "秒");
					}
				}
			} else if (msg.what == 2) {
				String message = (String) msg.obj;
				ToastUitl.ToastMessage(getContext(), message);
			} else if (msg.what == 4) {
				// 刷新界面
				int flag = (Integer) msg.obj;
				if (flag == 1) {
					btnGetCode.setText("获取验证码");
				} else {
					btnGetCodeUnbind.setText("获取验证码");
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == bindView) {
			// Kept in fields because BindPhone.doInBackground reads them later; task argument 1
			// binds and 2 unbinds.
			phoneNumber = etPhoneNumber.getText().toString();
			code = etCode.getText().toString();
			if (!checkPhoneNumber(phoneNumber)) {
				ToastUitl.ToastMessage(getContext(), "手机号码不正确");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUitl.ToastMessage(getContext(), "验证码不能为空");
				return;
			}
			isBindPhoneSending = true;
			if (isBindPhone) {
				new BindPhone().execute(1);
			} else {
				new BindPhone().execute(2);
			}

		} else if (v == btnGetCode) {
			requestCode(1);
		} else if (v == btnGetCodeUnbind) {
			requestCode(2);
		}
	}

	private void requestCode(final int flag) {
		Logger.d("点击发送验证码 " + flag);
		// isSendCode stays true from sendSMS until its worker thread ends, so taps during a
		// request or a countdown are ignored.
		if (isSendCode) {
			return;
		}
		final String phoneNumber = etPhoneNumber.getText().toString();
		if (!checkPhoneNumber(phoneNumber)) {
			ToastUitl.ToastMessage(getContext(), "手机号码不正确");
			return;
		}

		// Unbinding first shows a hint. Its first listener dismisses it and sends the code; the
		// second dismisses it, pops this view and opens the password update screen.
		if (flag == 2) {
			hintDialog = showUnBindPhoneHint(accountActivity.user.getName(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hintDialog.dismiss();
							sendSMS(flag, phoneNumber);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hintDialog.dismiss();
							if (accountActivity != null) {
								accountActivity.popViewFromStack();
								accountActivity.showBottom();
								accountActivity.gotoUpdatePWD();
							}
						}
					});

		} else {
			sendSMS(flag, phoneNumber);
		}

	}

	private void sendSMS(final int flag, final String phoneNumber) {
		// Set before the thread starts so a second tap cannot start another request; the worker's
		// finally block clears it.
		isSendCode = true;
		loadDialog = DialogHelper.showProgress(getContext(), "", false);
		loadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				int pos;
				if (flag == 1) {
					pos = 3; // 绑定手机
				} else {
					pos = 4; // 解绑定手机
				}
				// Blocking network call on the worker thread; a reply that cannot be parsed throws
				// below and lands in the catch.
				String result = ApiClientAccount.getInstance(getContext()).sendCode(
						phoneNumber, pos);
				try {

					if (loadDialog != null) {
						loadDialog.dismiss();
					}

					JSONObject jsonObject = new JSONObject(result);
					// A non-zero code sends the server's msg for a toast (message 2) and returns
					// without storing a signature; the finally block still re-enables requests.
					if (jsonObject.getInt("code") != 0) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
						return;
					}
					String data = ApiClientAccount.getInstance(getContext())
							.parseJsonData(result);
					JSONObject jsonData = new JSONObject(data);
					// Kept in fields for BindPhone, which sends them with the number and the typed
					// code; before any successful request they are null.
					codeSign = jsonData.getString("code_sign");
					timeout = jsonData.getString("timeout");
					// i runs from 60 down to 1 with a one-second sleep, so the button shows 60, 59
					// … 1 seconds over about a minute. The -1 message after the loop then sets the
					// retry text.
					for (int i = 60; i > 0; i--) {
						// Set by BindPhone after a successful bind or unbind. It is checked once
						// per tick, so within about a second the thread resets the button text,
						// clears the flag and stops.
						if(isRefreshBindView){
							Message msg = new Message();
							msg.what=4;
							msg.obj = flag;
							handler.sendMessage(msg);
							isRefreshBindView = false;
							return;
						}
						Message msg = new Message();
						if (flag == 1) {
							msg.what = 1;
						} else {
							msg.what = 3;
						}
						msg.obj = i;
						handler.sendMessage(msg);

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Message msg = new Message();
					if (flag == 1) {
						msg.what = 1;
					} else {
						msg.what = 3;
					}
					msg.obj = -1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit path (error reply, early stop, end of countdown, JSON
					// failure or no reply), so the code button works again.
					isSendCode = false;
				}

				// Nothing is posted to this thread's queue, so it quits and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();

	}

	/**
	 * False for an empty string or for any number that Utils.phoneValidation rejects.
	 */
	private boolean checkPhoneNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		if (!Utils.phoneValidation(number)) {
			return false;
		}
		return true;
	}

	/**
	 * Runs the bind (argument 1) or unbind (argument 2) request; any other argument leaves the
	 * result null, which shows the current mode's error hint.
	 */
	class BindPhone extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			// Reads phoneNumber and code from onClick, and codeSign and timeout from the last
			// sendSMS call.
			if (params[0] == 1) {
				result = ApiClientAccount.getInstance(getContext()).bindPhone(
						phoneNumber, code, codeSign, timeout);
			} else if (params[0] == 2) {
				result = ApiClientAccount.getInstance(getContext()).unbindPhone(
						phoneNumber, code, codeSign, timeout);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			try {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0); // 强制隐藏键盘
			} catch (Exception e) {
				e.printStackTrace();
			}

			JSONObject jsonObject;

			// With no reply, the error hint for the current mode is shown. A reply with a non-zero
			// code only toasts its msg and keeps the mode.
			if (result == null) {
				if (isBindPhone) {
					showBindPhoneErr();

				} else {
					showUnBindPhoneErr();

				}
			} else {
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") != 0) {
						ToastUitl.ToastMessage(getContext(),
								jsonObject.getString("msg"));
					} else {
						// On success the session and user mobile are set to the number, or cleared
						// when unbinding, and the hint's dismiss callback pops this view.
						if (isBindPhone) {
							if (WelrivelService.mSession != null) {
								WelrivelService.mSession.mobile = phoneNumber;
							}
							accountActivity.user.setMobile(phoneNumber);

							showBindPhoneOk(new HintDialogCallback() {
								@Override
								public void dismiss() {
									if (accountActivity != null) {
										accountActivity.popViewFromStack();
										accountActivity.showBottom();
									}
								}
							});
						} else {
							if (WelrivelService.mSession != null) {
								WelrivelService.mSession.mobile = "";
							}
							accountActivity.user.setMobile("");
							showUnBindPhoneOk(new HintDialogCallback() {
								@Override
								public void dismiss() {
									if (accountActivity != null) {
										accountActivity.popViewFromStack();
										accountActivity.showBottom();
									}
								}
							});
						}
						// Stops a countdown still running in the sendSMS thread. refreshBindView
						// gets the negated old mode, so a bind switches to unbind mode and the
						// reverse.
						isRefreshBindView = true;
						refreshBindView(!isBindPhone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (isBindPhone) {
						showBindPhoneErr();
					} else {
						showUnBindPhoneErr();
					}
				}

				isBindPhoneSending = false;
			}
		}
	}
}
