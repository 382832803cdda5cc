/*
 * Runs the real-name verification page for the signed-in user. init inflates one of two stubs, the
 * entry form or the success panel, chosen by the user's real-name status. Submitting the form
 * checks the name and ID number, then runs RealName in the background. On code 0 it marks the user
 * and session verified, passes the age to the common callback and swaps in the success panel. The
 * ok button leaves the page and, when strPos is "2", also finishes the activity with result 0.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ToastUitl;
import cn.welrivel.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener {

	private ScrollView editScroll;
	private Button postView;
	private TextView etCard;// 身份证号
	private TextView etRealName;// 姓名
	private ScrollView okScroll;
	private Button okView;

	private String realName, card;
	String strPos;
	AccountActivity accountActivity;
	/**
	 * Set before RealName starts and cleared in its onPostExecute, so more taps on the post button
	 * start no second request while one is running.
	 */
	boolean isSending;

	public RealNameView(Context context, AccountActivity act, String pos) {
		super(context);
		accountActivity = act;
		strPos = pos;
		init(context);
	}

	/**
	 * The layout constructors take the activity from AccountActivity.getInstance() and leave
	 * strPos null, so the request sends position 0 and the ok button never finishes the activity.
	 */
	public RealNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		accountActivity = AccountActivity.getInstance();
		init(context);
	}

	public RealNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		accountActivity = AccountActivity.getInstance();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("welrivel_real_name", "layout",
				getContext().getPackageName()), this);
		
		// With no user, neither stub is inflated, so no button exists and no click listener is
		// set. Status 0 shows the form; any other value shows the success panel.
		if (accountActivity.user != null) {
			if (accountActivity.user.getRealNameStatus() == 0)
				initEditView();
			else
				initSuccessView();
		}
	}

	private void initEditView() {
		ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id",
				getContext().getPackageName()));
		viewStub.inflate();
		postView = (Button) findViewById(getResources()
				.getIdentifier("welrivel_btn_post", "id", getContext().getPackageName()));
		etRealName = (TextView) findViewById(getResources().getIdentifier("welrivel_et_real_name", "id",
				getContext().getPackageName()));
		etCard = (TextView) findViewById(getResources().getIdentifier("welrivel_et_card", "id",
				getContext().getPackageName()));
		editScroll = (ScrollView) findViewById(getResources().getIdentifier("welrivel_edit_container", "id",
				getContext().getPackageName()));

		postView.setOnClickListener(this);
	}

	private void initSuccessView() {
		ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_success", "id",
				getContext().getPackageName()));
		viewStub.inflate();
		okView = (Button) findViewById(getResources().getIdentifier("welrivel_btn_ok", "id",
				getContext().getPackageName()));
		okScroll = (ScrollView) findViewById(getResources().getIdentifier("welrivel_ok_container", "id",
				getContext().getPackageName()));
		okView.setOnClickListener(this);

		// Null when the page opened straight into the success panel; after a successful submit the
		// form was inflated first and is hidden here.
		if (editScroll != null)
			editScroll.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Checks stop at the first failure, in order: empty name, empty ID number, then an ID
		// number that Utils.idNumberValidation rejects, each with its own toast.
		if (v == postView) {
			if (isSending)
				return;
			realName = etRealName.getText().toString();
			card = etCard.getText().toString();
			if (TextUtils.isEmpty(realName)) {
				ToastUitl.ToastMessage(getContext(), "姓名不能为空");
				return;
			} else if (TextUtils.isEmpty(card)) {
				ToastUitl.ToastMessage(getContext(), "身份证号不能为空");
				return;
			} else if (!Utils.idNumberValidation(card)) {
				ToastUitl.ToastMessage(getContext(), "身份证号不正确");
				return;
			}

			isSending = true;
			new RealName().execute();
		} else if (v == okView) {
			accountActivity.popViewFromStack();
			accountActivity.showBottom();
			if (strPos != null && strPos.equals("2")) {
				accountActivity.finishResult(0);
			}
		}
	}

	class RealName extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// strPos becomes the position sent with the request; null, empty or non-numeric text
			// falls back to 0, so "2" sends 2 and "abc" sends 0.
			int pos = 0;
			if (strPos != null && !TextUtils.isEmpty(strPos)) {
				try {
					pos = Integer.parseInt(strPos);
				} catch (Exception e) {
				}
			}
			return ApiClientAccount.getInstance(getContext()).realName(realName, card, pos);
		}

		@Override
		protected void onPostExecute(String data) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			isSending = false;
			if (data == null) {
				showRealNameErr();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(data);

					if (jsonObject.getInt("code") != 0) {
						ToastUitl.ToastMessage(getContext(), jsonObject.getString("msg"));
					} else {
						// The user is marked verified even without a session. The session age
						// changes only when the parsed data has an age, otherwise the callback
						// gets the age it already held.
						accountActivity.user.setRealNameStatus(1);
						if (WelrivelService.mSession != null) {
							WelrivelService.mSession.realNameStatus = 1;
							data = ApiClientAccount.getInstance(getContext()).parseJsonData(data);
							jsonObject = new JSONObject(data);
							if (jsonObject.has("age")) {
								WelrivelService.mSession.age = jsonObject.getInt("age");
							}
							if(WelrivelService.commonCallBack != null){
								WelrivelService.commonCallBack.realNameOnFinish(WelrivelService.mSession.age);
							}
						}
						initSuccessView();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
