/*
 * Shows whether the static current user has an email bound, and lets the user bind a new address
 * or remove the existing one. refreshView picks one of two modes, each setting the hint, the input
 * field, the button label and the isBindEmail flag that onClick later reads. A click starts a
 * BindEmail task, which calls the account API off the main thread, then parses its JSON reply and
 * reports the outcome. isBindEmailSending blocks repeated clicks while a request is running.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.ToastUitl;
import cn.welrivel.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailView extends BaseAccountView implements View.OnClickListener {
    private TextView hintView;
    private EditText etEmail;
    private Button bindView;

    /**
     * Set on click and cleared in onPostExecute or on validation failure; while it is true,
     * further clicks are ignored.
     */
    boolean isBindEmailSending;
    private boolean isBindEmail;
    private String email;
    /**
     * Request kind passed to BindEmail: 1 binds the typed email, 2 unbinds the current one.
     */
    private int flag = 0;

    public BindEmailView(Context context) {
        super(context);
        init(context);
    }

    public BindEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindEmailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("welrivel_bound_mail", "layout", getContext().getPackageName()), this);
        bindView = (Button) findViewById(getResources().getIdentifier("welrivel_btn_bind_email", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("welrivel_hint", "id", getContext().getPackageName()));
        etEmail = (EditText) findViewById(getResources().getIdentifier("welrivel_et_email", "id", getContext().getPackageName()));
        bindView.setOnClickListener(this);
        refreshView();
    }

    @Override
    public void refreshView() {
        // With no user or no stored email, the bind form is shown; only a non-empty email leads to
        // the unbind form, which dereferences the user.
        if (AccountActivity.user != null) {
            if (TextUtils.isEmpty(AccountActivity.user.getEmail())) {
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

    private void initBindView() {
        isBindEmail = false;
        isBindEmailSending = false;
        hintView.setText("绑定邮箱可提升账号安全等级\n请输入提示进行验证绑定");
        etEmail.setText("");
        etEmail.setEnabled(true);
        bindView.setText("绑定邮箱");
    }

    private void initUnBindView() {
        isBindEmail = true;
        isBindEmailSending = false;
        hintView.setText("您的账号已绑定邮箱\n解除绑定会降低账户的安全等级");
        // Reached only when refreshView found a user with an email; the field is disabled so the
        // shown address cannot be edited.
        etEmail.setText(StrUtil.getDisplayEmail(AccountActivity.user.getEmail()) + "");
        etEmail.setEnabled(false);
        bindView.setText("解除绑定");
    }


    @Override
    public void onClick(View v) {
        if (v == bindView) {
            if (isBindEmailSending) return;
            isBindEmailSending = true;
            if (isBindEmail) {
                // In unbind mode the typed text is ignored, and doInBackground with 2 calls
                // unbindMail without arguments.
                email = AccountActivity.user.getEmail();
                flag = 2;
                new BindEmail().execute(flag);
            } else {
                email = etEmail.getText().toString();
                // Invalid input clears the sending flag again, so the user can correct it and
                // retry without a request being sent.
                if (!Utils.emailValidation(email)) {
                    ToastUitl.ToastMessage(getContext(), "邮箱格式不正确");
                    isBindEmailSending = false;
                    return;
                } else {
                    flag = 1;
                    new BindEmail().execute(flag);
                }
            }
        }
    }

    class BindEmail extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result = null;
            // Any value other than 1 or 2 returns null, which onPostExecute reports as an error.
            if (params[0] == 1) {
                result = ApiClientAccount.getInstance(getContext()).bindMail(email);
            } else if (params[0] == 2) {
                result = ApiClientAccount.getInstance(getContext()).unbindMail();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before any parsing, so a failed or malformed reply still re-enables the
            // button.
            isBindEmailSending = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            if (result == null) {
                ToastUitl.ToastMessage(getContext(), "绑定出错");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric code throws JSONException and ends in the generic
                    // error toast below.
                    if (jsonObject.getInt("code") != 0) {
                        ToastUitl.ToastMessage(getContext(), jsonObject.getString("msg"));
                    } else {
                        // Success with an empty msg opens the confirmation dialog, while a
                        // non-empty msg is shown as a toast instead; in both cases the keyboard is
                        // hidden afterwards.
                        if (jsonObject.getString("msg").equals("")) {
                            showBindEmailDialogOk(null);
                        } else {
                            ToastUitl.ToastMessage(getContext(), jsonObject.getString("msg"));
                        }
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUitl.ToastMessage(getContext(), "绑定出错");
                }
            }
        }
    }

}
