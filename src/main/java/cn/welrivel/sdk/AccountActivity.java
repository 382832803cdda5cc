/*
 * Runs an account centre screen with four bottom tabs, showing one page view at a time inside a
 * central container that is driven by a view stack. The static launcher packs a tab index, an
 * optional sub-view id and an optional extra string into the intent. onCreate copies the current
 * session into a static User, builds the views and selects the tab, then fetches the profile on a
 * background task. When that fetch succeeds, the task fills in the user and may jump straight to
 * the real-name or recharge-limit page. The back button, the close button and the system back key
 * share one set of rules: walk web history first, end the activity for a directly opened sub-view
 * or a top-level tab, and otherwise pop the stack.
 */
package cn.welrivel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.entry.User;
import cn.welrivel.sdk.ui.BaseAccountView;
import cn.welrivel.sdk.ui.accountview.AccountPageView;
import cn.welrivel.sdk.ui.accountview.GiftPageView;
import cn.welrivel.sdk.ui.accountview.GongLuePageView;
import cn.welrivel.sdk.ui.accountview.HotPageView;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.LogUtil;
import cn.welrivel.sdk.util.ToastUitl;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener {

    /**
     * Points at the newest created activity and is cleared in onDestroy only if it still refers to
     * that same instance.
     */
    private static AccountActivity mInstance;

    public static List<BaseAccountView.OnRefreshView> onRefreshViews = null;
    /**
     * Static, so it can be read without a reference to the activity. Each onCreate replaces it
     * with a fresh copy of the session, and the profile task fills in the rest.
     */
    public static User user = null;
    private LinearLayout parentView;
    private LinearLayout accountBottomView;
    private RelativeLayout centerView;
    public TextView titleView;
    private Button btnHot, btnLibao, btnGonglue, btnAccount;
    private Button backView;
    private ImageView closeView;

    private Drawable icon1On;
    private Drawable icon2On;
    private Drawable icon3On;
    private Drawable icon4On;
    private Drawable icon1Off;
    private Drawable icon2Off;
    private Drawable icon3Off;
    private Drawable icon4Off;

    private HotPageView hotPageView;
    private GiftPageView giftPageView;
    private GongLuePageView gongLuePageView;
    private AccountPageView accountPageView;

    private View mCurrentView;// 当前View

    /**
     * Holds the page views in navigation order, and only the top entry is attached to centerView.
     * Tab switches push onto this stack without clearing it, so after onCreate it already holds
     * hotPageView plus the starting tab.
     */
    private Stack<View> mViewStack = new Stack<View>();

    /**
     * 0 means no sub-view. 1 opens the real-name page and 2 opens the recharge-limit page (see
     * openSubView); any other non-zero value opens nothing but still counts as a sub-view launch.
     */
    private int openViewId;
    /**
     * Passed unchanged to the real-name page when openViewId is 1.
     */
    private String extend;

    /**
     * The titles are indexed by the same 0 to 3 page numbers that changePage and changeNavColor
     * use.
     */
    private String[] tabsString = {"热点", "礼包", "攻略", "账号"};

    GetUserInfoTask getUserInfoTask;

    public static void startAccountActivity(Activity activity, int page_index) {
        startAccountActivity(activity, page_index, 0, null);
    }

    /**
     * The extras are added only when meaningful: open_view only if it is non-zero, and extend only
     * if it is non-empty. onCreate reads them back with defaults of 0 and null. For example,
     * (activity, 3, 1, "x") opens the account tab and later the real-name page with "x". The
     * request code is always 0.
     */
    public static void startAccountActivity(Activity activity, int page_index, int open_view, String extend) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page_index", page_index);
        if (open_view != 0) {
            intent.putExtra("open_view", open_view);
        }
        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }
        activity.startActivityForResult(intent, 0);
    }

    public static AccountActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the session check, so getInstance can return an activity that is already
        // finishing.
        mInstance = AccountActivity.this;
        isOpenSubView = false;

        setContentView(getResources().getIdentifier("welrivel_account", "layout", getPackageName()));

        // With no session there is nothing to show. The layout has already been inflated, but none
        // of the page views exist yet.
        if (WelrivelService.mSession == null) {
            finish();
            return;
        }
        openViewId = getIntent().getIntExtra("open_view", 0);
        if (getIntent().hasExtra("extend")) {
            extend = getIntent().getStringExtra("extend");
        }

        user = new User();
        user.setUid(WelrivelService.mSession.sessionId);
        user.setName(WelrivelService.mSession.userName);
        user.setMobile(WelrivelService.mSession.mobile);
        user.setChargeLimit(WelrivelService.mSession.chargeLimit);
        user.setChargeLimitViewCfg(WelrivelService.mSession.chargeLimitViewCfg);
        user.setRealNameStatus(WelrivelService.mSession.realNameStatus);

        // The order matters here. findViews loads navColor and the buttons, and initDrawables must
        // run before changePage, because changeNavColor passes the icon drawables to the buttons.
        findViews();
        initViews();
        initDrawables();
        changePage(getIntent().getIntExtra("page_index", 0));

        // Runs on a new cached thread pool here, whereas the refetch in onBackPressed uses the
        // default serial executor.
        getUserInfoTask = new GetUserInfoTask();
        getUserInfoTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void findViews() {
        // Every id, color, layout and drawable is looked up by name in the host package. Each name
        // must exist there, because getIdentifier returns 0 for an unknown name and the later
        // calls on the found views would then throw.
        parentView = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_parent", "id", getPackageName()));
        centerView = (RelativeLayout) findViewById(getResources().getIdentifier("welrivel_center_view", "id", getPackageName()));
        titleView = (TextView) findViewById(getResources().getIdentifier("welrivel_title", "id", getPackageName()));
        btnHot = (Button) findViewById(getResources().getIdentifier("welrivel_btn_hot", "id", getPackageName()));
        btnLibao = (Button) findViewById(getResources().getIdentifier("welrivel_btn_libao", "id", getPackageName()));
        btnGonglue = (Button) findViewById(getResources().getIdentifier("welrivel_btn_gonglue", "id", getPackageName()));
        btnAccount = (Button) findViewById(getResources().getIdentifier("welrivel_btn_account", "id", getPackageName()));
        accountBottomView = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_account_bottom", "id", getPackageName()));
        backView = (Button) findViewById(getResources().getIdentifier("welrivel_back", "id", getPackageName()));
        closeView = (ImageView) findViewById(getResources().getIdentifier("welrivel_close", "id", getPackageName()));
        btnHot.setOnClickListener(this);
        btnLibao.setOnClickListener(this);
        btnGonglue.setOnClickListener(this);
        btnAccount.setOnClickListener(this);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        navColor = getResources().getColor(getResources().getIdentifier("welrivel_gonelue_nav", "color", getPackageName()));
    }

    private void initViews() {
        hotPageView = new HotPageView(this);
        accountPageView = new AccountPageView(this);
        gongLuePageView = new GongLuePageView(this);
        giftPageView = new GiftPageView(this);

        // The activity is registered as the click listener of the gift page itself. onClick
        // matches none of its branches for that view, so such clicks do nothing here.
        giftPageView.setOnClickListener(this);

        hotPageView.setActivity(this);
        accountPageView.setActivity(this);
        gongLuePageView.setActivity(this);
        giftPageView.setActivity(this);

        // Starts the stack with the hot page. changePage then pushes the requested tab on top of
        // it, so even page 0 leaves the hot page on the stack twice.
        mCurrentView = hotPageView;
        pushView2Stack(hotPageView);
        titleView.setText(tabsString[0]);
    }

    /**
     * 压入一个view
     *
     * @param newView
     */
    public void pushView2Stack(View newView) {
        // Clearing the container before adding keeps exactly one page attached. The previous top
        // stays on the stack, so popViewFromStack can put it back.
        centerView.removeAllViews();
        if (mViewStack.size() > 0) {
            View peek = mViewStack.peek();
            peek.clearFocus();
        }
        mViewStack.push(newView);
        mCurrentView = newView;
        centerView.addView(newView);
        newView.requestFocus();
    }

    /**
     * 弹出一个view
     *
     * @return
     */
    public View popViewFromStack() {
        // At least two entries are needed so a page remains underneath. With one or fewer, the
        // activity finishes and null is returned.
        if (mViewStack.size() > 1) {
            // Refreshing the leaving page and the recharge-limit step are guarded together. Any
            // exception is printed and swallowed so the pop itself still happens.
            try {
                if (mCurrentView instanceof BaseAccountView) {
                    ((BaseAccountView) mCurrentView).refreshView();
                }
                // Leaving the recharge-limit page with its switch off submits no limit (-1).
                if (mCurrentView == accountPageView.rechargeLimitView) {
                    accountPageView.rechargeLimitView.cancelRechargeLimit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            View pop = mViewStack.pop();
            pop.clearFocus();
            // Only the popped view is attached at this point, because pushView2Stack removed all
            // the others.
            centerView.removeView(pop);

            View peek = mViewStack.peek();
            mCurrentView = peek;
            centerView.addView(peek);
            peek.requestFocus();
            // Returning to the account tab resets its title and refreshes its contents, which may
            // have changed on the deeper page.
            if (mCurrentView == accountPageView) {
                setTitle(tabsString[3]);
                accountPageView.refreshView();
            }
            return peek;
        } else {
            finish();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The buttons map to the page numbers in the same order as tabsString: hot 0, gift 1,
        // guide 2, account 3.
        if (v == btnHot) {
            changePage(0);
        } else if (v == btnLibao) {
            changePage(1);
        } else if (v == btnGonglue) {
            changePage(2);
        } else if (v == btnAccount) {
            changePage(3);
        } else if (backView == v) {
            //在页面二级和三级页面
            if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage) {
                if (AccountPageView.webViewPage.webView.canGoBack()) {
                    AccountPageView.webViewPage.webView.goBack();
                    return;
                }
            }
            // A sub-view opened at launch ends the whole activity instead of returning to the tab
            // beneath it. Only the real-name launch (id 1) reports a result, and only once the
            // user's status is 1.
            if (isOpenSubView) {//开启的子页面
                if (openViewId != 1) {
                    finish();
                } else {
                    if (user.getRealNameStatus() == 1) {//实名过
                        finishResult(0);
                    } else {
                        finish();
                    }
                }
                return;
            }

            if (mCurrentView == hotPageView || mCurrentView == accountPageView
                    || mCurrentView == gongLuePageView || mCurrentView == giftPageView) {//一级页面
                finish();
                return;
            }
            // Any deeper page pops one level, and the bottom bar is shown again because deeper
            // pages may have hidden it.
            popViewFromStack();
            showBottom();
        } else if (v == closeView) {
            if (isOpenSubView) {//开启的子页面
                if (openViewId != 1) {
                    finish();
                } else {
                    if (user.getRealNameStatus() == 1) {//实名过
                        finishResult(0);
                    } else {
                        finish();
                    }
                }
                return;
            }

            //在页面二级和三级页面
            if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage) {
                // When the web page has history, close steps back one stack level instead of
                // finishing the activity. Without history, it falls through to finish.
                if (AccountPageView.webViewPage.webView.canGoBack()) {
                    popViewFromStack();
                    showBottom();
                    return;
                }
            }
            finish();
        }
    }


    /**
     * Reset in onCreate and set once by openSubView. It makes every exit path treat the screen as
     * a launched sub-view.
     */
    boolean isOpenSubView = false;

    /**
     * Called after each successful profile fetch, but it acts at most once per activity, because
     * the flag is set before the switch. It does nothing when no sub-view was requested.
     */
    public void openSubView() {
        if (openViewId == 0) {
            return;
        }
        if (isOpenSubView == true) {
            return;
        }
        isOpenSubView = true;

        switch (openViewId) {
            case 1:
                if (accountPageView != null) {
                    accountPageView.gotoRealNameView(extend);
                }
                break;
            case 2:
                if (accountPageView != null) {
                    accountPageView.gotoRechargeLimitView();
                }
                break;
            default:
                break;
        }
    }

    public void gotoUpdatePWD() {
        if (accountPageView != null) {
            accountPageView.gotoUpdatePWD();
        }
    }

    /**
     * The caller always receives RESULT_CANCELED. The outcome travels in the "code" extra instead,
     * which is 0 from every call in this class.
     */
    public void finishResult(int code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        this.setResult(Activity.RESULT_CANCELED, intent);
        this.finish();
    }

    @Override
    public void finish() {
        // Closing the centre on the recharge-limit page leaves that page too.
        if (accountPageView != null && mCurrentView == accountPageView.rechargeLimitView) {
            accountPageView.rechargeLimitView.cancelRechargeLimit();
        }
        super.finish();
    }

    public void hideBottom() {
        // Both helpers change visibility only from VISIBLE to GONE or back, so an INVISIBLE bar is
        // left alone.
        if (accountBottomView.getVisibility() == View.VISIBLE) {
            accountBottomView.setVisibility(View.GONE);
        }
    }

    public void showBottom() {
        if (accountBottomView.getVisibility() == View.GONE) {
            accountBottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        //在页面二级和三级页面
        if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage) {
            if (AccountPageView.webViewPage.webView.canGoBack()) {
                AccountPageView.webViewPage.webView.goBack();
                return;
            }
        }
        if (isOpenSubView) {//开启的子页面
            if (openViewId != 1) {
                finish();
            } else {
                if (user.getRealNameStatus() == 1) {//实名过
                    finishResult(0);
                } else {
                    finish();
                }
            }
            return;
        }

        if (mCurrentView == hotPageView || mCurrentView == giftPageView
                || mCurrentView == gongLuePageView || mCurrentView == accountPageView) {//一级页面
            super.onBackPressed();
        } else if (accountPageView.infoUpdateView != null && accountPageView.infoUpdateView.pvOptions != null && accountPageView.infoUpdateView.pvOptions.isShowing()) {
            accountPageView.infoUpdateView.pvOptions.dismiss();
        } else {

            // Clears the account page's sub-page flag and restores the account title before the
            // stack pops.
            if (accountPageView != null && accountPageView.isSubView) {
                accountPageView.isSubView = false;
                titleView.setText(tabsString[3]);
            }
            // Leaving the email page refetches the profile so its data is current. That run also
            // calls openSubView again, which returns early when a sub-view is already open or none
            // was requested.
            if (accountPageView.isShowEmailView) {
                getUserInfoTask = new GetUserInfoTask();
                getUserInfoTask.execute();
            }
            popViewFromStack();
            showBottom();
        }
    }

    /**
     * The highlight color for the selected tab. It is read from resources in findViews; until then
     * it is 0.
     */
    private int navColor = 0;

    /**
     * Each valid index pushes its tab page, highlights its button, sets the title and logs the
     * menu index. An unknown index pushes nothing but still shows the bottom bar.
     */
    private void changePage(int page) {
        switch (page) {
            case 0:
                pushView2Stack(hotPageView);
                changeNavColor(0);

                LogUtil.setMenulog(this, 0);
                break;
            case 1:
                pushView2Stack(giftPageView);
                changeNavColor(1);

                LogUtil.setMenulog(this, 1);
                break;
            case 2:
                pushView2Stack(gongLuePageView);
                changeNavColor(2);

                LogUtil.setMenulog(this, 2);
                break;
            case 3:
                pushView2Stack(accountPageView);
                changeNavColor(3);

                LogUtil.setMenulog(this, 3);
                break;
            default:
                break;
        }
        showBottom();

    }

    private void changeNavColor(int page) {
        // Every button is reset to black with its off icon first, so exactly one button stays
        // highlighted after a valid index.
        btnHot.setTextColor(Color.BLACK);
        btnHot.setCompoundDrawables(null, icon1Off, null, null);
        btnLibao.setTextColor(Color.BLACK);
        btnLibao.setCompoundDrawables(null, icon2Off, null, null);
        btnGonglue.setTextColor(Color.BLACK);
        btnGonglue.setCompoundDrawables(null, icon3Off, null, null);
        btnAccount.setTextColor(Color.BLACK);
        btnAccount.setCompoundDrawables(null, icon4Off, null, null);

        switch (page) {
            case 0:
                titleView.setText(tabsString[0]);
                btnHot.setTextColor(navColor);
                btnHot.setCompoundDrawables(null, icon1On, null, null);
                break;
            case 1:
                titleView.setText(tabsString[1]);
                btnLibao.setTextColor(navColor);
                btnLibao.setCompoundDrawables(null, icon2On, null, null);
                break;
            case 2:
                titleView.setText(tabsString[2]);
                btnGonglue.setTextColor(navColor);
                btnGonglue.setCompoundDrawables(null, icon3On, null, null);
                break;
            case 3:
                titleView.setText(tabsString[3]);
                btnAccount.setTextColor(navColor);
                btnAccount.setCompoundDrawables(null, icon4On, null, null);
                break;
            default:
                break;
        }
    }

    private void initDrawables() {
        // 获取图片资源  
        icon1On = getResources().getDrawable(getResources().getIdentifier("welrivel_home_hots_on", "drawable", getPackageName()));
        icon2On = getResources().getDrawable(getResources().getIdentifier("welrivel_home_gifts_on", "drawable", getPackageName()));
        icon3On = getResources().getDrawable(getResources().getIdentifier("welrivel_home_gonglue_on", "drawable", getPackageName()));
        icon4On = getResources().getDrawable(getResources().getIdentifier("welrivel_home_account_on", "drawable", getPackageName()));

        icon1Off = getResources().getDrawable(getResources().getIdentifier("welrivel_home_hots_off", "drawable", getPackageName()));
        icon2Off = getResources().getDrawable(getResources().getIdentifier("welrivel_home_gifts_off", "drawable", getPackageName()));
        icon3Off = getResources().getDrawable(getResources().getIdentifier("welrivel_home_gonglue_off", "drawable", getPackageName()));
        icon4Off = getResources().getDrawable(getResources().getIdentifier("welrivel_home_account_off", "drawable", getPackageName()));

        setDrawableBounds(icon1On);
        setDrawableBounds(icon2On);
        setDrawableBounds(icon3On);
        setDrawableBounds(icon4On);

        setDrawableBounds(icon1Off);
        setDrawableBounds(icon2Off);
        setDrawableBounds(icon3Off);
        setDrawableBounds(icon4Off);
    }

    private void setDrawableBounds(Drawable drawable) {
        // 这一步必须要做,否则不会显示.  
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    public void setTitle(String s) {
        titleView.setText(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also interrupts a userInfo call that is still running on its worker thread.
        if (getUserInfoTask != null) {
            getUserInfoTask.cancel(true);
        }
        // A cancelled task skips onPostExecute, so its progress dialog is closed here.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (mInstance == AccountActivity.this) {
            mInstance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    Dialog loadDialog;

    class GetUserInfoTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isCancelled()) {
                return;
            }

            // The dialog is kept in the activity's field so that onPostExecute and onDestroy can
            // both close it.
            loadDialog = DialogHelper.showProgress(AccountActivity.this, "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            // Returns the raw JSON response text. A null result is treated in onPostExecute as a
            // failed request.
            return ApiClientAccount.getInstance(AccountActivity.this).userInfo();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the cancel check, so it closes whether or not the
            // result is used.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            if (isCancelled()) {
                return;
            }

            if (result == null) {
                ToastUitl.ToastMessage(AccountActivity.this, "获取用户信息失败");
            } else {
                String data;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-zero "code" shows the server's "msg" and leaves the user unchanged.
                    // Only code 0 goes on to parse the payload.
                    if (jsonObject.getInt("code") != 0) {
                        ToastUitl.ToastMessage(AccountActivity.this, jsonObject.getString("msg"));
                    } else {
                        data = ApiClientAccount.getInstance(AccountActivity.this).parseJsonData(result);
                        JSONObject jsonData = new JSONObject(data);
                        // The fields are read in order, and getString throws on a missing key. A
                        // missing "city", for example, keeps the earlier fields set but skips city
                        // and email.
                        user.birthday = jsonData.getString("birthday");
                        user.gender = jsonData.getString("sex");
                        user.job = jsonData.getString("occupation");
                        user.province = jsonData.getString("province");
                        user.city = jsonData.getString("city");
                        user.setEmail(jsonData.getString("email"));
                        if (accountPageView != null && accountPageView.bindEmailView != null && accountPageView.isShowEmailView) {
                            accountPageView.bindEmailView.refreshView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parse errors too, but not when the request returned null. A failed
                // fetch therefore never opens the requested sub-view.
                openSubView();
            }

        }
    }
}
