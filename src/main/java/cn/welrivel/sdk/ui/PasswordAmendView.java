/*
 * Shows a three-tab screen for changing the account password: by phone verification code, by
 * username and old password, or by a reset mail. Tapping a tab hides every panel, colours that tab
 * and shows its panel, inflating it from a ViewStub the first time. The panel buttons share the
 * UpdateClick listener. It checks the input and writes it into shared fields, then starts an
 * UpdatePassword task that reads those fields in the background. The code button starts a worker
 * thread that requests a code, stores its sign and timeout, and drives a 60-second countdown
 * through handler messages. Two flags stop a second update request or a second code request from
 * starting while one is running.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码类
 */
public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {

    /**
     * Chooses the kind of update: 0 is username with old password, 1 is phone code and 2 is email.
     * UpdateClick sets it before each UpdatePassword run, and doInBackground and onPostExecute
     * both read it.
     */
    private int mode;
    /**
     * 修改用户名密码部分
     */
    View userPwdView;
    /**
     * Each panel's widgets stay null until that panel is first inflated, which is why the methods
     * below null-check them.
     */
    private EditText et_username;
    private EditText et_oldPassword;
    private EditText et_newPassword;
    private Button btnUserUpdate;
    /**
     * 修改手机密码部分
     */
    private LinearLayout ll_phone;
    /**
     * Panel shown instead of ll_phone when the user has no mobile number.
     */
    private LinearLayout ll_phone_nodata;
    private Button btnGetCode;
    private Button btnPhoneUpdatePwd;
    private EditText et_code_newpwd;
    private EditText et_code;
    /**
     * 修改邮箱密码部分
     */
    private LinearLayout ll_email;
    private LinearLayout ll_email_nodata;
    private Button btnEmailUpdate;

    /**
     * Tab labels: the selected tab takes the colour in color and the other tabs are black.
     */
    TextView checkPhoneView, checkUserPwdView, checkEmailView;
    int color = 0;
    /**
     * Set just before each UpdatePassword run and cleared first thing in its onPostExecute, so
     * taps on any update button are ignored while a request is in flight.
     */
    private boolean isUpdatePwdSending;

    /**
     * Each constructor calls init, so the layout is inflated whichever constructor the framework
     * uses.
     */
    public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PasswordAmendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordAmendView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // Resources are found by name with getIdentifier in the app package, so a renamed colour,
        // layout or id only shows up as a failure at run time.
        color=getContext().getResources().getColor(getResources().getIdentifier("welrivel_gonelue_nav", "color", getContext().getPackageName()));
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("welrivel_password_amend", "layout", getContext().getPackageName()), this);
        checkPhoneView = (TextView) findViewById(getResources().getIdentifier("welrivel_check_phone", "id", getContext().getPackageName()));
        checkUserPwdView = (TextView) findViewById(getResources().getIdentifier("welrivel_check_userpwd", "id", getContext().getPackageName()));
        checkEmailView = (TextView) findViewById(getResources().getIdentifier("welrivel_check_email", "id", getContext().getPackageName()));
        checkPhoneView.setTextColor(color);
        // The phone tab is the default, so only its panel is built here; the other two are built
        // on a tab tap or, for email, on refresh.
        initPhoneView();
        checkPhoneView.setOnClickListener(this);
        checkUserPwdView.setOnClickListener(this);
        checkEmailView.setOnClickListener(this);

        // On refresh the phone tab is selected again, and the phone and email panels are rebuilt
        // from the current user data; then only the phone tab's panel is left showing.
        setOnRefreshView(new OnRefreshView() {
            @Override
            public void onRefreshView() {
                checkPhoneView.setTextColor(color);
                checkUserPwdView.setTextColor(Color.BLACK);
                checkEmailView.setTextColor(Color.BLACK);
                // Picks the data or no-data phone panel again, because a mobile number may have
                // been bound since the last build.
                initPhoneView();
                initEmailView();
                onClick(checkPhoneView);
                Logger.d("PasswordAmendView.refreshBindView");
            }
        });
    }

    /**
     * Hides both phone panels first, so only the panel that matches the current mobile number
     * stays visible. For example, once a number is bound, the no-data panel goes away and the data
     * panel is inflated and shown.
     */
    private void initPhoneView() {
        if (ll_phone_nodata != null) {
            ll_phone_nodata.setVisibility(View.GONE);
        }
        if (ll_phone != null) {
            ll_phone.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AccountActivity.user.getMobile())) {
            initPhoneDataView();
        } else {
            initPhoneNoDataView();
        }
    }

    /**
     * Does for the email address what initPhoneView does for the mobile number.
     */
    private void initEmailView() {
        if (ll_email_nodata != null) {
            ll_email_nodata.setVisibility(View.GONE);
        }
        if (ll_email != null) {
            ll_email.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AccountActivity.user.getEmail())) {
            initEmailDataView();
        } else {
            initEmailNoDataView();
        }
    }

    /**
     * The ll_phone null check inflates the stub only once; a ViewStub takes itself out of the
     * hierarchy when inflated, so looking it up a second time would give null. The mobile text and
     * the listeners are set only on that first pass.
     */
    private void initPhoneDataView() {
        if (ll_phone == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_data", "id", getContext().getPackageName()));
            viewStub.inflate();
            btnPhoneUpdatePwd = (Button) findViewById(getResources().getIdentifier("welrivel_phone_update_pwd", "id", getContext().getPackageName()));
            btnGetCode = (Button) findViewById(getResources().getIdentifier("welrivel_get_code", "id", getContext().getPackageName()));
            TextView tv_mobile = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_mobile", "id", getContext().getPackageName()));
            et_code = (EditText) findViewById(getResources().getIdentifier("welrivel_et_code", "id", getContext().getPackageName()));
            et_code_newpwd = (EditText) findViewById(getResources().getIdentifier("welrivel_et_newpwd", "id", getContext().getPackageName()));

            ll_phone = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_ll_phone", "id", getContext().getPackageName()));

            tv_mobile.setText(AccountActivity.user.getMobile());
            // Each button gets its own UpdateClick, which is fine because the listener keeps no
            // state and tells buttons apart by comparing the view with these fields.
            btnGetCode.setOnClickListener(new UpdateClick());
            btnPhoneUpdatePwd.setOnClickListener(new UpdateClick());
        }
        ll_phone.setVisibility(View.VISIBLE);
    }

    private void initPhoneNoDataView() {
        if (ll_phone_nodata == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_nodata", "id", getContext().getPackageName()));
            viewStub.inflate();
            ll_phone_nodata = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_ll_phone_nodata", "id", getContext().getPackageName()));
        }
        ll_phone_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the username panel once. The username appears as a disabled hint, and when the
     * session holds a password the old-password field is filled with it and locked.
     */
    private void initUserPwdDataView() {
        if (userPwdView == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_pwd_data", "id", getContext().getPackageName()));
            viewStub.inflate();
            et_username = (EditText) findViewById(getResources().getIdentifier("welrivel_et_username", "id", getContext().getPackageName()));
            userPwdView = findViewById(getResources().getIdentifier("welrivel_ll_userpwd", "id", getContext().getPackageName()));
            btnUserUpdate = (Button) findViewById(getResources().getIdentifier("welrivel_user_update_pwd", "id", getContext().getPackageName()));
            et_newPassword = (EditText) findViewById(getResources().getIdentifier("welrivel_et_newPassword", "id", getContext().getPackageName()));
            et_oldPassword = (EditText) findViewById(getResources().getIdentifier("welrivel_et_oldPassword", "id", getContext().getPackageName()));
            btnUserUpdate.setOnClickListener(new UpdateClick());
            if (WelrivelService.mSession.password != null) {
                et_oldPassword.setText(WelrivelService.mSession.password);
                et_oldPassword.setEnabled(false);
            }
            et_username.setHint(accountActivity.user.getName());
            et_username.setEnabled(false);
        }
        userPwdView.setVisibility(View.VISIBLE);
    }

    private void initEmailDataView() {
        if (ll_email == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_email_data", "id", getContext().getPackageName()));
            viewStub.inflate();
            btnEmailUpdate = (Button) findViewById(getResources().getIdentifier("welrivel_btn_send_email", "id", getContext().getPackageName()));
            TextView tv_bind_email = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_bind_email", "id", getContext().getPackageName()));
            ll_email = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_ll_email", "id", getContext().getPackageName()));
            tv_bind_email.setText(StrUtil.getDisplayEmail(AccountActivity.user.getEmail()));
            btnEmailUpdate.setOnClickListener(new UpdateClick());
        }
        ll_email.setVisibility(View.VISIBLE);
    }

    private void initEmailNoDataView() {
        if (ll_email_nodata == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_email_nodata", "id", getContext().getPackageName()));
            viewStub.inflate();

            ll_email_nodata = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_ll_email_nodata", "id", getContext().getPackageName()));
        }
        ll_email_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every inflated panel and resets all tab colours, then colours and shows only the
     * tapped tab's panel. The refresh callback calls this with checkPhoneView to fall back to the
     * phone tab.
     */
    @Override
    public void onClick(View v) {
        checkPhoneView.setTextColor(Color.BLACK);
        checkUserPwdView.setTextColor(Color.BLACK);
        checkEmailView.setTextColor(Color.BLACK);
        if (ll_phone != null) {
            ll_phone.setVisibility(View.GONE);
        }
        if (ll_phone_nodata != null) {
            ll_phone_nodata.setVisibility(View.GONE);
        }
        if (userPwdView != null) {
            userPwdView.setVisibility(View.GONE);
        }
        if (ll_email != null) {
            ll_email.setVisibility(View.GONE);
        }
        if (ll_email_nodata != null) {
            ll_email_nodata.setVisibility(View.GONE);
        }
        if (v == checkPhoneView) {
            checkPhoneView.setTextColor(color);
            initPhoneView();
        } else if (v == checkUserPwdView) {
            checkUserPwdView.setTextColor(color);
            initUserPwdDataView();
        } else if (v == checkEmailView) {
            checkEmailView.setTextColor(color);
            initEmailView();
        }
    }

    /**
     * Guards the verification-code request so a second tap cannot start another request and
     * countdown. It is cleared when the request fails, when the countdown ends or when a password
     * update succeeds.
     */
    private boolean isSendCode = false;

    /**
     * Tells the update buttons and the code button apart by identity. A failed check shows a toast
     * and returns before any flag is set, so a rejected tap never blocks a later one.
     */
    class UpdateClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btnUserUpdate) {

            	mode = 0;
            	new_password = et_newPassword.getText().toString();
                old_password = et_oldPassword.getText().toString();
                // Checks run in this order: empty old password, a space in either password, empty
                // new password, new equal to old, then length. For example, new "abc 12" stops at
                // the space toast, while "abc12" passes that check and stops at the length check.
                if (TextUtils.isEmpty(old_password)) {
                	ToastUitl.ToastMessage(getContext(), "旧密码不能为空");
                    return;
                } else if (old_password.contains(" ") || new_password.contains(" ")) {
                	ToastUitl.ToastMessage(getContext(), "密码不能有空格");
                    return;
                } else if (TextUtils.isEmpty(new_password)) {
                	ToastUitl.ToastMessage(getContext(), "新密码不能为空");
                    return;
                } else if (new_password.equals(old_password)) {
                	ToastUitl.ToastMessage(getContext(), "新密码与旧密码不能一致");
                    return;
                } else if (new_password.length() < 6) {
                    showPasswordLengthShort();
                    return;
                }

                // The in-flight guard is checked only after validation, so invalid input still
                // gets its toast while a request is running.
                if (isUpdatePwdSending) {
                    return;
                }
                isUpdatePwdSending = true;
                new UpdatePassword().execute();
            } else if (v == btnPhoneUpdatePwd) {
            	// old_password is not read from any field in this branch, so the request sends
            	// whatever value that field holds from earlier.
            	mode = 1;
            	code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                	ToastUitl.ToastMessage(getContext(), "验证码不能为空");
                    return;
                }

                new_password = et_code_newpwd.getText().toString();
                // A length under 6 also catches an empty new password, because its length is 0.
                if (new_password.length() < 6) {
                    showPasswordLengthShort();
                    return;
                }
                // code_sign and code_timeout start as "" and are filled only by the code thread
                // after a successful code response, so this blocks an update until a code has been
                // fetched.
                if (TextUtils.isEmpty(code_sign) || TextUtils.isEmpty(code_timeout)) {
                	ToastUitl.ToastMessage(getContext(), "请获取验证码");
                    return;
                }
                // Compares with the session password, because the phone panel has no old-password
                // field.
                if (new_password.equals(WelrivelService.mSession.password)) {
                	ToastUitl.ToastMessage(getContext(), "新密码与旧密码不能一致");
                    return;
                }
                if (isUpdatePwdSending) {
                    return;
                }
                isUpdatePwdSending = true;
                new UpdatePassword().execute();
            } else if (v == btnEmailUpdate) {
                // Email mode reads no input fields; the server call is made with mode 2 and
                // whatever values the shared fields already hold.
                if (isUpdatePwdSending) {
                    return;
                }
                isUpdatePwdSending = true;
                mode = 2;
                new UpdatePassword().execute();
            } else if (v == btnGetCode) {
                if (isSendCode) {
                    return;
                }

                // The flag is set on the UI thread before the worker starts, so a quick second tap
                // returns at the check above.
                isSendCode = true;
                loadDialog = DialogHelper.showProgress(getContext(), "", false);
                loadDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        String result = ApiClientAccount.getInstance(getContext()).sendCode(AccountActivity.user.getMobile(), 5);
                        try {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            // A response with code 0 means success; its data part holds code_sign
                            // and timeout, which the phone update sends later.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 0) {
                                String data = ApiClientAccount.getInstance(getContext()).parseJsonData(result);
                                JSONObject jsonData = new JSONObject(data);
                                code_sign = jsonData.getString("code_sign");
                                code_timeout = jsonData.getString("timeout");
                                // 60 秒倒计时
                                for (int i = 60; i > 0; i--) {
                                    // Checked on every tick, so when a password update succeeds
                                    // and clears isSendCode, this loop returns at the next second.
                                    // onPostExecute has already posted -1 to reset the button
                                    // label.
                                    if (!isSendCode) {
                                        return;
                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = i;
                                    // Sends the seconds left, from 60 down to 1, to the handler on
                                    // the main thread, because the button text cannot be set from
                                    // this worker thread.
                                    handler.sendMessage(msg);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When the countdown finishes, the flag is cleared and -1 makes
                                // the button read "重新获取", so the user can request a new code.
                                isSendCode = false;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = -1;
                                handler.sendMessage(msg);
                            } else {
                                isSendCode = false;
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = jsonObject.getString("msg");
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // Any exception, such as a response that is not valid JSON, clears the
                            // flag and shows a fixed network-error toast.
                            isSendCode = false;
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = "网络异常, 短信发送失败";
                            handler.sendMessage(msg);
                        }
                        // Nothing is posted to this thread's queue, so it quits and the thread ends.
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }).start();
            }
        }
    }

    /**
     * These are written on the UI thread, and code_sign and code_timeout also on the code thread.
     * UpdatePassword.doInBackground reads them, so their values at execute time are what gets
     * sent.
     */
    private String new_password = "";
    private String old_password = "";
    private String code = "";
    private String code_sign = "";
    private String code_timeout = "";

    /**
     * Shows a progress dialog, makes the update call off the UI thread, then handles the result
     * back on the UI thread.
     */
    class UpdatePassword extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            return ApiClientAccount.getInstance(getContext()).updatePassword(mode, new_password, old_password, code, code_sign, code_timeout);
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before any result check, so every outcome, error or success, allows a new
            // attempt.
            isUpdatePwdSending = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // A null result gets the generic error.
            if (result == null) {
                showUpdatePwdErr();
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 0) {
                        // Code 1101 gets a fixed wrong-password message; any other non-zero code
                        // shows the server's msg.
                        if (jsonObject.getInt("code") == 1101) {
                            showUpdatePwdErr("您当前填写的密码有误\n" +
                                    "请确认后重新填写");
                        } else {
                            showUpdatePwdErr(jsonObject.getString("msg"));
                        }
                    } else {
                        // A success also stops any running code countdown: it clears isSendCode so
                        // the worker loop ends, and posts -1 to reset the button label.
                        isSendCode = false;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = -1;
                        handler.sendMessage(msg);
                        // The new password becomes the session password, then the session is
                        // synced so later checks and pre-fills use it. Mode 2 only sends a reset
                        // mail, so the password stays.
                        if (mode != 2) {
                        WelrivelService.mSession.password = new_password;
                        WelrivelService.mSession.newPassword = new_password;
                        ApiClient.getInstance(accountActivity).syncSession(WelrivelService.mSession);
                        }
                        // When msg is empty, the inputs are cleared and the old-password field is
                        // refilled from the session, which now holds the new password except in
                        // mode 2. When msg is not empty, it is shown as a toast and the inputs
                        // stay as they are.
                        if (jsonObject.getString("msg").equals("")) {
                            new_password = "";
                            old_password = "";
                            if (et_newPassword != null) {
                                et_newPassword.setText("");
                            }
                            if (et_oldPassword != null) {
                                et_oldPassword.setText(WelrivelService.mSession.password);
                            }
                            if (et_code != null) {
                                et_code.setText("");
                            }
                            if (et_code_newpwd != null) {
                                et_code_newpwd.setText("");
                            }
                        } else {
                        	ToastUitl.ToastMessage(getContext(), jsonObject.getString("msg"));
                        }

                        // Email mode shows the mail-sent dialog. The other modes show a success
                        // dialog, and closing it pops this view off the account activity's stack
                        // and shows the bottom bar.
                        if (mode == 2) {
                            showEmailDialogOk();
                        } else {
                            showUpdatePwdOk(new HintDialogCallback() {
                                @Override
                                public void dismiss() {
                                    if (accountActivity != null) {
                                        accountActivity.popViewFromStack();
                                        accountActivity.showBottom();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showUpdatePwdErr();
                }
            }
        }
    }

 // 更新获取验证码按钮上的倒计时文字
    private Handler handler = new Handler() {
        // Message 1 carries seconds left, or -1 to reset the label; message 2 carries a toast
        // string.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // btnGetCode is null when the phone data panel was never inflated, for example
                    // when a successful email update posts -1.
                    if (btnGetCode == null) {
                        break;
                    }
                    int sec = (Integer) msg.obj;
                    if (sec == -1) {
                        btnGetCode.setText("重新获取");
                    } else {
                        btnGetCode.setText(sec + "秒");
                    }
                    break;
                case 2:
                    ToastUitl.ToastMessage(getContext(), (String) msg.obj);
                    break;
            }
        }
    };
}
