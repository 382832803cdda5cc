/*
 * Base layout for account screens that gives subclasses three shared services: a web page built by
 * initWebView and kept in the static webViewPage, a refresh registry held in
 * AccountActivity.onRefreshViews that refreshView walks, and a set of ready-made hint dialogs.
 * Each hint calls one of two showDialog overloads, which build a new BaseHintDialog, store it in
 * baseHintDialog and show it. The one-button form closes the dialog on click and then calls an
 * optional HintDialogCallback. The two-button form passes clicks straight to the caller's
 * listeners. Because webViewPage and the refresh list are static, every instance shares them.
 */
package cn.welrivel.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.util.Logger;

import java.util.ArrayList;

abstract public class BaseAccountView extends RelativeLayout{
    public interface OnRefreshView {
        void onRefreshView();
    }

    /**
     * Replaced on every initWebView call, so it refers to the page built most recently by any
     * instance.
     */
    public static WebViewPage webViewPage;

    /**
     * Set from AccountActivity.getInstance() only by the one-argument constructor; views made
     * through the other constructors keep null here until setActivity is called.
     */
    AccountActivity accountActivity;
    Dialog loadDialog;
    /**
     * Overwritten by each showDialog call, so it points at the latest dialog, which is not
     * necessarily still open.
     */
    BaseHintDialog baseHintDialog;

    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context) {
        super(context);
        init();
    }

    private void init() {
        accountActivity = AccountActivity.getInstance();
    }

    public View initWebView(String url, Activity activity) {
        return initWebView(url, activity, null);
    }

    /**
     * The page gets its activity and, when titleView is not null, its title view before loadUrl is
     * called. The returned page is for the caller to place in a layout.
     */
    public View initWebView(String url, Activity activity, TextView titleView) {
        webViewPage = new WebViewPage(activity);
        webViewPage.setActivity(activity);
        if (titleView != null) {
            webViewPage.setTitleTextView(titleView);
        }
        webViewPage.loadUrl(url);
        return webViewPage;
    }

    public void setActivity(AccountActivity activity) {
        this.accountActivity = activity;
    }

    /**
     * 调用界面刷新接口，刷新所有已实现接口的View
     */
    public void refreshView() {
        // A null or empty list does nothing. Otherwise every registered view is refreshed in the
        // order it was added, including views from other instances, since the list is static.
        if (AccountActivity.onRefreshViews != null && AccountActivity.onRefreshViews.size() > 0) {
            for (OnRefreshView onRefreshView : AccountActivity.onRefreshViews) {
                onRefreshView.onRefreshView();
            }
        }
    }

    /**
     * 将实现界面刷新接口的View放入集合中
     * @param onRefreshView 界面刷新接口
     */
    protected void setOnRefreshView(OnRefreshView onRefreshView) {
        // The list is created on the first registration. Adding the same view twice is not
        // prevented, so that view would be refreshed twice per refreshView call.
        if (AccountActivity.onRefreshViews == null) {
            AccountActivity.onRefreshViews = new ArrayList<OnRefreshView>();
        }
        AccountActivity.onRefreshViews.add(onRefreshView);
        Logger.d("onRefreshView.tostring  " + onRefreshView.toString());
    }

    /**
     * 提示是否继续解绑帐号手机号
     *
     * @return 对话框对象
     */
    public BaseHintDialog showUnBindPhoneHint(String username, View.OnClickListener unbindHandle, View.OnClickListener gotoUpdatePwdHandle) {
        // The username is quoted inside the message. The left button runs unbindHandle and the
        // right runs gotoUpdatePwdHandle, and the dialog is returned so the caller can close it.
        return showDialog("账号安全提示", "请谨记账号\"" + username + "\"的登录密码\n解绑手机后若密码丢失,无法找回", "继续解绑", "重置密码", unbindHandle,
                gotoUpdatePwdHandle);
    }

    /**
     * 解绑手机成功提示
     */
    public void showUnBindPhoneOk(HintDialogCallback callDialog) {
        showDialog("解绑成功", "解绑手机成功", "回到个人中心", callDialog);
    }

    /**
     * 绑定手机成功提示
     */
    public void showBindPhoneOk(HintDialogCallback callDialog) {
        showDialog("绑定成功", "绑定手机成功", "回到个人中心", callDialog);
    }

    /**
     * 解绑手机失败提示
     */
    public void showUnBindPhoneErr() {
        // A null callback means the button only closes the dialog.
        showDialog("解绑失败", "解绑手机失败，请再试一试", "再试一次", null);
    }

    /**
     * 绑定手机失败提示
     */
    public void showBindPhoneErr() {
        showDialog("绑定失败", "绑定手机失败，请再试一试", "再试一次", null);
    }

    /**
     * 修改密码成功
     */
    public void showUpdatePwdOk(HintDialogCallback callDialog) {
        showDialog("修改密码成功", "修改密码成功", "回到个人中心", callDialog);
    }

    /**
     * 修改密码失败
     */
    public void showUpdatePwdErr(String msg) {
        // Shows the caller's msg as the content; the overload below uses a fixed message.
        showDialog("修改密码失败", msg, "再试一次", null);
    }

    /**
     * 修改密码失败
     */
    public void showUpdatePwdErr() {
        showDialog("修改密码失败", "修改密码失败，请再试一试", "再试一次", null);
    }

    /**
     * 充值限额设置成功
     */
    public void showRechargeLimitOk(HintDialogCallback callDialog) {
        showDialog("设置成功", "设置充值限额成功", "回到个人中心", callDialog);
    }

    /**
     * 充值限额设置失败
     */
    public void showRechargeLimitErr() {
        showDialog("设置失败", "设置充值限额失败，请再试一试", "再试一次", null);
    }

    /**
     * 实名认证失败
     */
    public void showRealNameErr() {
        showDialog("认证失败", "实名认证信息失败，请再试一试", "再试一次", null);
    }

    /**
     * 保存信息成功
     */
    public void showSaveUserinfoOk(HintDialogCallback callDialog) {
        showDialog("保存成功", "保存信息成功", "回到个人中心", callDialog);
    }

    /**
     * 保存信息失败
     */
    public void showSaveUserinfoErr() {
        showDialog("保存失败", "保存信息失败，请再试一试", "再试一次", null);
    }


    /**
     * 中心中邮件发送成功
     */
    public void showEmailDialogOk() {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", null);
    }

    /**
     * 绑定邮件发送成功
     */
    public void showBindEmailDialogOk(HintDialogCallback call) {
        // Same text as showEmailDialogOk, but the caller's callback runs after the dialog closes.
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", call);
    }

    /**
     * 解绑邮件发送成功
     */
    public void showUnbindEmailDialogOk(HintDialogCallback call) {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", call);
    }

    /**
     * 新密码长度不符合要求
     */
    public void showPasswordLengthShort() {
        showDialog("密码长度不符合要求", "您设置的新密码长度不符合要求\n请重新填写", "再试一次", null);
    }

    /**
     * 旧密码填写错误
     */
    public void showPasswordErr() {
        showDialog("当前密码填写错误", "您当前填写的密码有误，请确认后重新填写", "再试一次", null);
    }

    /**
     * 提示对话框
     *
     * @param title        提示标题
     * @param content      提示内容
     * @param action       提示按钮
     * @param callDialog 按钮点击回调
     */
    public void showDialog(String title, String content, String action, HintDialogCallback callDialog) {
        baseHintDialog = new BaseHintDialog(getContext());
        final BaseHintDialog dialog = baseHintDialog;
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action);
        baseHintDialog.setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed. It is this call's dialog, not a newer one in the field.
                dialog.dismiss();
                if (callDialog != null) {
                    callDialog.dismiss();
                }
            }
        });
        baseHintDialog.show();
    }

    /**
     * 底部两个按钮的提示对话框
     *
     * @param title          提示标题
     * @param content        提示内容
     * @param actionLeft     左边按钮
     * @param actionRight    右边按钮
     * @param leftClickHandle  左边按钮点击回调
     * @param rightClickHandle 右边按钮点击回调
     */
    public BaseHintDialog showDialog(String title, String content, String actionLeft, String actionRight, View.OnClickListener leftClickHandle, View.OnClickListener rightClickHandle) {
        // Unlike the one-button form, this method adds no dismiss step of its own. Each button
        // click goes straight to its listener, and the returned dialog lets callers close it.
        baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(actionLeft, actionRight);
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(leftClickHandle, rightClickHandle);
        baseHintDialog.show();
        return baseHintDialog;
    }

    /**
     * 提示对话框回调
     */
    public interface HintDialogCallback {
        /**
         * Called only from the one-button dialog's click handler, after that dialog has been
         * dismissed.
         */
        void dismiss();
    }

}
