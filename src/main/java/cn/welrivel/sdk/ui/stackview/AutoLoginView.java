/*
 * Shows the auto-login screen for the stored session and, two seconds after construction, logs in
 * again in the background with the saved user name and password. The reply goes to the base class
 * handler as type 6; if that handler returns false, switchAccount clears the session and routes to
 * the account login screen through the shared click listener. switchAccount and cancelTask both
 * set isSwitched, which stops a pending delayed login from starting and cancels one already
 * running.
 */
package cn.welrivel.sdk.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.entry.Session;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ResIdManger;

import java.util.concurrent.Executors;

public class AutoLoginView extends BaseStackView {

    /**
     * Kept so switchAccount and cancelTask can cancel the running request; each autoLogin call
     * replaces it with a new task.
     */
    private AsyncTask<Integer, Void, String> autoLoginTask;

    private View.OnClickListener listener;

    /**
     * Once set it is never cleared for this instance, so a delayed autoLogin call that fires
     * afterwards returns without starting a request.
     */
    private boolean isSwitched;

    private Activity mContext;

    public AutoLoginView(final Activity context, View.OnClickListener listener) {
        super(context, "welrivel_login_auto");
        this.listener = listener;
        mContext = context;
        initView(context, listener);
        // The two-second delay gives the user time to tap the change-account link before the login
        // request goes out.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d("autoLogin");
                autoLogin(context);
            }
        }, 2000);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        TextView username = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_auto_username"));
        if (WelrivelService.mSession != null) {
            username.setText(WelrivelService.mSession.userName);
        }
        ImageView imageView = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_loading_img"));
        // The cast requires the image's drawable in the layout to be an AnimationDrawable,
        // otherwise this throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        TextView changeAccount = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_auto_change_account"));
        // The tag tells the shared listener which operation this click means; every view here
        // dispatches navigation this way.
        changeAccount.setTag(LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeAccount.setOnClickListener(listener);
    }

    public void autoLogin(Activity context) {
        if(isSwitched) {
            return;
        }
        autoLoginTask = new AutoLogin();
        autoLoginTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void switchAccount(Activity context) {
        // Set before cancelling so that a delayed autoLogin call still waiting to run returns
        // early.
        isSwitched = true;
        if (null != autoLoginTask) {
            // cancel(true) may interrupt the background thread; a task cancelled before it
            // finishes gets onCancelled instead of onPostExecute, so no result is handled.
            autoLoginTask.cancel(true);
        }
        WelrivelService.isLogin = false;
        WelrivelService.mSession = null;
        WelrivelService.autoLoadUser(context);
        // A throwaway view carrying the jump-to-account-login tag is clicked in code so the
        // listener handles this exactly as a real button press.
        View view = new View(context);
        view.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        view.setOnClickListener(listener);
        view.performClick();
    }

    public void cancelTask() {
        isSwitched = true;
        if (null != autoLoginTask) {
            autoLoginTask.cancel(true);
        }
    }

    class AutoLogin extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The session is read when the task runs; with none, the empty string makes
            // dealLoginOrRegisterResult show a network-error toast ending in the auto-login
            // failure text and return false.
            Session session = WelrivelService.mSession;
            if (session == null) {
                return "";
            }
            return ApiClient.getInstance(mContext).login(
                    session.userName,
                    session.password);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any false result, whether a failed reply, a parse error, or no session after saving,
            // sends the user to account login.
            if(!dealLoginOrRegisterResult(6, mContext, result, listener)) {
                switchAccount(mContext);
            }
        }
    }
}
