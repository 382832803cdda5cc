/*
 * Runs the recharge-limit page. A switch shows or hides the amount row and the post button, and
 * the amount row opens a list of limits fetched from the server. GetRechargeLimit builds limitList
 * and only then creates the list dialog. Picking an item or typing a custom amount stores a
 * numeric string in rechargeLimit, which SetRechargeLimit sends. On success it updates the session
 * and user limit, then shows a hint whose dismissal closes the page. cancelRechargeLimit is the
 * leaving path and sends no limit when the switch is off.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {
    private RelativeLayout rl_money;
    private RelativeLayout rl_switch;
    private TextView welrivel_sp_money;
    private ImageButton ibSwitch;
    private LinearLayout ll_post;
    private Button postView;

    private ListDialog listDialog;
    /**
     * Numeric string sent by SetRechargeLimit, where "-1" means no limit; null until a choice is
     * made, and any non-numeric value makes the post button ask the user to pick an amount.
     */
    private String rechargeLimit;
    private Drawable drOn, drOff;
    private boolean isStateOn;
    private boolean isPosting;
    private static final String LIMIT_NOLIMIT = "不限额";
    private static final String LIMIT_USER_DEFINED = "自定义";

    /**
     * Null until GetRechargeLimit succeeds; until then tapping the amount row does nothing because
     * the list dialog does not exist yet.
     */
    private List<String> limitList = null;
    /**
     * Cleared by cancelRechargeLimit so that a request finishing after the page is left shows no
     * hint.
     */
    public boolean isShowing;
    SetLimitDialog setLimitDialog;

    public RechargeLimitView(Context context) {
        super(context);
        init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(
                getResources().getIdentifier("welrivel_recharge_limit",
                        "layout", getContext().getPackageName()), this);
        postView = (Button) findViewById(getResources().getIdentifier(
                "welrivel_btn_post", "id", getContext().getPackageName()));
        rl_money = (RelativeLayout) findViewById(getResources().getIdentifier(
                "welrivel_rl_money", "id", getContext().getPackageName()));
        rl_switch = (RelativeLayout) findViewById(getResources().getIdentifier(
                "welrivel_rl_switch", "id", getContext().getPackageName()));
        welrivel_sp_money = (TextView) findViewById(getResources().getIdentifier(
                "welrivel_sp_money", "id", getContext().getPackageName()));
        ibSwitch = (ImageButton) findViewById(getResources().getIdentifier(
                "welrivel_ib_switch", "id", getContext().getPackageName()));
        ll_post = (LinearLayout) findViewById(getResources().getIdentifier(
                "welrivel_ll_post", "id", getContext().getPackageName()));
        postView.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        welrivel_sp_money.setText("");

        drOn = context.getResources().getDrawable(
                getResources().getIdentifier("welrivel_voice_on", "drawable",
                        getContext().getPackageName()));
        drOff = context.getResources().getDrawable(
                getResources().getIdentifier("welrivel_voice_off", "drawable",
                        getContext().getPackageName()));

        isStateOn = false;
        isShowing = true;
        refreshSwitchView(isStateOn);

        new GetRechargeLimit().execute();
    }

    private void initLimitListDialog() {
        listDialog = new ListDialog(accountActivity);
        listDialog.setData(limitList);

        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.hide();
                Logger.d(limitList.get(position));
                listDialog.setSelectPosition(position);
                // The custom entry is matched by substring, so it still opens the input dialog
                // after showLimitDialog renames it to "自定义额度：N".
                if (limitList.get(position).contains(LIMIT_USER_DEFINED)) {
                    showLimitDialog();
                } else {
                    // For other items the text itself becomes the limit, with "不限额" mapped to
                    // "-1". The header text is not numeric, so choosing it leaves a value the post
                    // button rejects.
                    rechargeLimit = limitList.get(position);
                    if (limitList.get(position).contains(LIMIT_NOLIMIT)) {
                        rechargeLimit = "-1";
                    }
                    setCurrentLimit(limitList.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == postView) {
            if (isPosting)
                return;
            // Only a value that parses as an int may be sent; the parsed number is discarded here
            // and parsed again in the task.
            try {
                Integer.parseInt(rechargeLimit);
            } catch (Exception e) {
                ToastUitl.ToastMessage(getContext(), "请选择额度");
                return;
            }
            isPosting = true;
            new SetRechargeLimit().execute();
        } else if (rl_money == v) {
            if (listDialog != null) {
                listDialog.show();
            }
        } else if (v == rl_switch || v == ibSwitch) {
            // Each tap flips the switch: on shows the amount row and post button, off hides both.
            if (isStateOn) {
                ibSwitch.setImageDrawable(drOff);
                ll_post.setVisibility(View.GONE);
                rl_money.setVisibility(View.GONE);
                isStateOn = false;
            } else {
                ibSwitch.setImageDrawable(drOn);
                ll_post.setVisibility(View.VISIBLE);
                rl_money.setVisibility(View.VISIBLE);
                isStateOn = true;
            }
        }
    }

    /**
     * Passing false leaves the switch on, with the amount row and post button shown; passing true
     * turns it off. init passes false, so the page opens in the on state.
     */
    private void refreshSwitchView(boolean value) {
        if (value) {
            ibSwitch.setImageDrawable(drOff);
            ll_post.setVisibility(View.GONE);
            rl_money.setVisibility(View.GONE);
            isStateOn = false;
        } else {
            ibSwitch.setImageDrawable(drOn);
            ll_post.setVisibility(View.VISIBLE);
            rl_money.setVisibility(View.VISIBLE);
            isStateOn = true;
        }
    }

    public void cancelRechargeLimit() {
        isShowing = false;
        // Only with the switch off does leaving the page send a limit, and then always -1, meaning
        // no limit; with the switch on nothing is sent.
        if (!isStateOn) {
            rechargeLimit = "-1";
            if (isPosting)
                return;
            try {
                Integer.parseInt(rechargeLimit);
            } catch (Exception e) {
                ToastUitl.ToastMessage(getContext(), "请选择额度");
                return;
            }
            isPosting = true;
            new SetRechargeLimit().execute();
        }
    }

    public void showLimitDialog() {
        Logger.d("showLimitDialog");
        // The dialog is built once and reused, so its listener and typed text stay between
        // openings.
        if (setLimitDialog == null) {
            setLimitDialog = new SetLimitDialog(getContext());
            setLimitDialog.setTitle("请输入额度");
            setLimitDialog.setAction("确定");
            setLimitDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeLimit = setLimitDialog.getLimit();
                    // An empty entry keeps the dialog open with a toast; other text is taken as is
                    // and checked only when posting.
                    if (TextUtils.isEmpty(rechargeLimit)) {
                        ToastUitl
                                .ToastMessage(getContext(), "请输入额度");
                        return;
                    }
                    setLimitDialog.hide();
                    // Replaces the last item, first the plain custom entry and later the previous
                    // custom amount, so the list keeps a single custom entry. For input 300 the
                    // last item becomes "自定义额度：300".
                    limitList.remove(limitList.size() - 1);
                    limitList.add("自定义额度：" + rechargeLimit);
                    setCurrentLimit(rechargeLimit);
                }
            });
        }
        setLimitDialog.show();
    }

    /**
     * Numbers below 0 show no limit, 0 shows not set, and larger ones show the amount. Non-numeric
     * text is shown as is, except the no-limit label, which gets the current-limit prefix. So "-1"
     * and "不限额" both give "当前额度：不限额".
     */
    private void setCurrentLimit(String text) {
        if (welrivel_sp_money != null) {
            try {
                int m = Integer.parseInt(text);
                if (m < 0) {// 不限额
                    welrivel_sp_money.setText("当前额度：不限额");
                } else if (m == 0) {
                    welrivel_sp_money.setText("未设置");
                } else {
                    welrivel_sp_money.setText("当前额度：" + m);
                }
            } catch (Exception e) {
                if (text.equals(LIMIT_NOLIMIT)) {
                    welrivel_sp_money.setText("当前额度：" + LIMIT_NOLIMIT);
                } else
                    welrivel_sp_money.setText(text);
            }
        }
    }

    class SetRechargeLimit extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            String res = null;
            try {
                Logger.d("额度：" + rechargeLimit);
                // A rechargeLimit that does not parse leaves res null, which onPostExecute reports
                // as an error.
                res = ApiClientAccount.getInstance(getContext()).chargeLimit(
                        Integer.parseInt(rechargeLimit));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String data) {
            isPosting = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            if (data == null) {
                showRechargeLimitErr();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.getInt("code") != 0) {
                        showRechargeLimitErr();
                    } else {

                        // The new limit goes to the session and is then copied to the user, both
                        // only when a session exists.
                        if (WelrivelService.mSession != null) {
                            WelrivelService.mSession.chargeLimit = Integer.parseInt(rechargeLimit);
                            accountActivity.user.setChargeLimit(WelrivelService.mSession.chargeLimit);
                            // The header exists only if the fetched limit was non-zero (and there is
                            // no list if the fetch failed). Here it is rewritten with the raw number,
                            // so -1 appears as "当前额度：-1".
                            if (limitList != null && limitList.size() > 0 && limitList.get(0).contains("当前额度")) {
                                String header = "当前额度：" + accountActivity.user.getChargeLimit();
                                limitList.remove(0);
                                limitList.add(0, header);
                            }
                        }
                        // A page already left (cancelRechargeLimit) shows no hint and is not popped again.
                        if (!isShowing)
                            return;
                        showRechargeLimitOk(new HintDialogCallback() {

							@Override
							public void dismiss() {
                               accountActivity.popViewFromStack();
                               accountActivity.showBottom();
							}
						});
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    class GetRechargeLimit extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // The raw response goes through parseJsonData, and the result is read as a JSON array
            // of amount strings.
            return ApiClientAccount.getInstance(getContext()).parseJsonData(
                    ApiClientAccount.getInstance(getContext()).getChargeLimit());
        }

        @Override
        protected void onPostExecute(String data) {
            if (data == null) {
                ToastUitl.ToastMessage(getContext(), "获取限额出错");
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    limitList = new ArrayList<String>();
                    // Server data ["100","500","-1"] with a current limit of 500 gives
                    // ["当前额度：500","100","500","不限额","自定义"], and the row reads "当前额度：500". A
                    // current limit of 0 adds no header, and the row shows "未设置".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String s = jsonArray.getString(i);
                        if (s.equals("-1")) {
                            limitList.add(LIMIT_NOLIMIT);
                        } else
                            limitList.add(s);
                    }

                    if (accountActivity.user.getChargeLimit() != 0) {
                        if (accountActivity.user.getChargeLimit() == -1)
                            limitList.add(0, "当前额度：" + LIMIT_NOLIMIT);
                        else
                            limitList.add(0,
                                    "当前额度：" + accountActivity.user.getChargeLimit());
                    }
                    limitList.add(LIMIT_USER_DEFINED);

                    setCurrentLimit("" + accountActivity.user.getChargeLimit());
                    // The dialog is created only after the list is filled; a JSONException skips
                    // it, so the amount row stays inert.
                    initLimitListDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
