/*
 * Drives the account centre through AccountCentre against the in-process SdkServer, checking each
 * security page both on screen and in the server's Account record. One test walks a single session
 * in order: change the password with the old one, fail the same change after the server's password
 * moves, bind a phone, change the password by phone code after one failed code request, unbind the
 * phone, bind an email and request a reset mail. Later steps depend on earlier ones: the
 * phone-code tab needs the bound phone, and the email tab needs the refreshed user info. It ends
 * by checking that two stacked hint dialogs close one at a time.
 */
package cn.welrivel.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.db.UserDataBase;
import com.welrivel.sdk.demo.AppRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    /**
     * Typed into the forms and also used as the key into the server's codes map, so both must stay
     * the same value.
     */
    private static final String PHONE = "13912345678";

    /** Jobs 18, 19: password by old password (and 1101), by phone code and by mail; bind and unbind phone and email. */
    @Test
    public void passwordPhoneAndEmail() throws Exception {
        // The test treats a as the server's own record: asserting on it checks what the pages
        // sent, and assigning to it stands for a change made on another device.
        AccountCentre c = AccountCentre.open("safeuser", "pass1234");
        SdkServer.Account a = SdkServer.start().account("safeuser");

        c.tap("修改密码");
        c.tap("原密码修改");
        // The old-password field comes prefilled with the password used to log in, so the first
        // change types only the new one.
        assertEquals("pass1234", ((EditText) c.r.view("welrivel_et_oldPassword")).getText().toString());
        c.r.type("welrivel_et_newPassword", "newpass88");
        c.r.click("welrivel_user_update_pwd");
        c.see("修改密码成功");
        assertEquals("newpass88", a.password);
        c.tap("回到个人中心");
        // Polled rather than read once, because the stored session may be updated only after the
        // page has returned.
        c.until(() -> "newpass88".equals(saved(c)), "saved account with the new password");

        a.password = "elsewhere9"; // changed on another device: the old password the view holds is wrong now
        c.tap("修改密码");
        c.tap("原密码修改");
        c.r.type("welrivel_et_newPassword", "another77");
        c.r.click("welrivel_user_update_pwd");
        c.see("您当前填写的密码有误");
        // The rejected change leaves the server holding the other device's password.
        assertEquals("elsewhere9", a.password);
        c.tap("再试一次");
        c.r.top().onBackPressed();

        c.tap("绑定手机");
        c.r.type("welrivel_phone_number", PHONE);
        c.r.click("welrivel_get_code");
        // code waits until the server holds an unused code for this phone whose pos is 3, the
        // value the bind page's request is expected to carry.
        c.r.type("welrivel_et_code", c.code(PHONE, 3));
        c.r.click("welrivel_btn_bind");
        c.see("绑定手机成功");
        c.tap("回到个人中心");
        c.see("解绑手机");
        assertEquals(PHONE, a.phone);

        c.tap("修改密码");
        assertEquals(View.GONE, c.r.view("welrivel_ll_userpwd").getVisibility()); // only the phone tab's panel
        assertEquals(View.GONE, c.r.view("welrivel_ll_email_nodata").getVisibility());
        a.phone = ""; // unbound on another device: the code request fails with the server's message
        c.r.click("welrivel_get_code");
        c.until(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()), "the server's message");
        // The retry must not start until the failed request's thread in PasswordAmendView has
        // ended, so the code fetched next belongs to the second request.
        c.until(() -> AppRunner.threadsIn(PasswordAmendView.class.getName()) == 0, "the code request's thread ended");
        a.phone = PHONE;
        c.r.click("welrivel_get_code");
        // The change-by-phone request is expected to carry pos 5.
        c.r.type("welrivel_et_code", c.code(PHONE, 5));
        c.r.type("welrivel_et_newpwd", "bymobile5");
        c.r.click("welrivel_phone_update_pwd");
        c.see("修改密码成功");
        assertEquals("bymobile5", a.password);
        c.tap("回到个人中心");

        c.tap("解绑手机");
        c.r.click("welrivel_get_code_unbind");
        // Unbinding asks for confirmation after the code request; the unbind code is expected with
        // pos 4.
        c.tap("继续解绑");
        c.r.type("welrivel_et_code", c.code(PHONE, 4));
        c.r.click("welrivel_btn_bind");
        c.see("解绑手机成功");
        c.tap("回到个人中心");
        c.see("绑定手机");
        assertEquals("", a.phone);

        c.tap("绑定邮箱");
        c.r.type("welrivel_et_email", "safe@example.com");
        c.r.click("welrivel_btn_bind_email");
        c.see("邮件已发送");
        assertEquals("safe@example.com", a.email);
        c.tap("我知道了");
        c.r.top().onBackPressed();
        // The password page's email tab needs user info that already holds the email, so the test
        // waits for AccountActivity.user to carry it.
        c.until(() -> !TextUtils.isEmpty(AccountActivity.user.getEmail()), "user info with the email");
        c.tap("修改密码");
        c.tap("邮箱验证");
        c.r.click("welrivel_btn_send_email");
        c.see("邮件已发送");
        List<String> mails = SdkServer.start().mails;
        // The server's newest mail must be the reset mail addressed to the bound email for this
        // account.
        assertTrue(mails.get(mails.size() - 1).startsWith("safe@example.com: 账号 safeuser 重置密码"));
        c.r.run(500);
        // Sending a reset mail leaves the password unchanged, so the stored session still holds
        // the one set by phone code.
        assertEquals("bymobile5", saved(c));

        // Two hints in a row: the first one's button closes the first one.
        View page = c.r.view("welrivel_btn_send_email");
        // Climbs from a button up to the enclosing BaseAccountView so its hint methods can be
        // called directly.
        while (!(page instanceof BaseAccountView)) {
            page = (View) page.getParent();
        }
        ((BaseAccountView) page).showUpdatePwdErr();
        ((BaseAccountView) page).showEmailDialogOk();
        List<Dialog> shown = AppRunner.dialogs();
        // The two hints are the two newest dialogs; tapping the first one's tv_action must close
        // it and leave the second showing.
        Dialog first = shown.get(shown.size() - 2), second = shown.get(shown.size() - 1);
        first.findViewById(c.r.app.getResources().getIdentifier("tv_action", "id", c.r.app.getPackageName())).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    /**
     * Index 0 is this account's session, since the test logs in only once.
     */
    private static String saved(AccountCentre c) {
        return UserDataBase.getInstance(c.r.app).getAllSessions()[0].password;
    }
}
