/*
 * Runs the phone login and both register paths against the fake SdkServer. The server is set to a
 * real-name step after register, random passwords and a forced real-name prompt on login. A phone
 * login with an SMS code lands on a real-name prompt with no cancel, then on the real-name form. A
 * fast register checks the generated credentials, the agreement page and checkbox, and a real-name
 * form. A phone register ends on the real-name form with no login. Every helper uses the field r,
 * set by launch, and switchAccount returns from the game to the login screen between flows.
 */
package cn.welrivel.sdk.ui.stackview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.db.UserDataBase;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginAndRegisterTest {
    /**
     * One ID number for every real-name form that must pass; the same digits ending in 1 are
     * rejected by the add form.
     */
    private static final String ID = "11010519491231002X";
    private AppRunner r;

    /**
     * Resolves a resource name to its id in the app package; getIdentifier gives 0 when there is
     * no such name.
     */
    private int id(String name) {
        return r.app.getResources().getIdentifier(name, "id", r.app.getPackageName());
    }

    private String text(String name) {
        return ((TextView) r.view(name)).getText().toString();
    }

    /**
     * Clicks inside the newest shown dialog, since dialogs() lists the oldest first.
     */
    private void dialogClick(String name) {
        Dialog d = AppRunner.dialogs().get(AppRunner.dialogs().size() - 1);
        d.findViewById(id(name)).performClick();
        r.run(300);
    }

    private void switchAccount() {
        // switch_user is looked up on MainActivity once it is on top; LoginActivity must follow.
        r.waitFor(MainActivity.class, 5000).findViewById(id("switch_user")).performClick();
        r.waitFor(LoginActivity.class, 5000);
    }

    /** Jobs 4, 5 (reg_ui_cfg 2: real-name step after register, random password), 7 (agreement), 8 (forced real-name prompt). */
    @Test
    public void phoneLoginThenRegisterWithRealNameStep() throws Exception {
        SdkServer server = SdkServer.start();
        // regUiCfg 2 gives the real-name step after register; the next two settings turn on random
        // passwords and the forced real-name prompt.
        server.regUiCfg = 2;
        server.regAutoPasswdCfg = 1;
        server.loginRealNameCfg = 1;
        r = AppRunner.launch();
        r.waitFor(LoginActivity.class, 60000);

        r.click("welrivel_login_account_phone_login");
        r.type("welrivel_login_phone_number", "13800138000");
        r.click("welrivel_login_phone_get_code");
        r.run(1000);
        // The login send leaves pos at 1 for this number, while the phone register send later
        // leaves 2.
        assertEquals(1, server.codes.get("13800138000").pos);
        assertEquals("验证码发送成功, 请注意查收", ShadowToast.getTextOfLatestToast());
        // The countdown may have ticked once or twice before this check, so 60, 59 or 58 seconds
        // are all accepted.
        assertTrue(text("welrivel_login_phone_get_code").matches("等待(60|59|58)s"));
        assertFalse(r.view("welrivel_login_phone_get_code").isClickable());
        // Advancing the main looper 60 s of fake time ends the countdown with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text("welrivel_login_phone_get_code"));
        r.type("welrivel_login_phone_code", server.codeFor("13800138000"));
        r.click("welrivel_login_phone_game_login");
        r.run(1500);
        assertTrue(r.screenText().contains("请完善您的个人信息"));
        // The cancel button is GONE, so the real-name prompt can only go forward.
        assertEquals(View.GONE, AppRunner.dialogs().get(AppRunner.dialogs().size() - 1).findViewById(id("welrivel_dialog_cancel")).getVisibility());
        dialogClick("welrivel_dialog_action");
        // Backing out of the account screen with the form unfilled returns to login, still with no
        // user id, and a second prompt appears.
        r.waitFor(AccountActivity.class, 5000).onBackPressed();
        r.waitFor(LoginActivity.class, 5000);
        assertTrue(r.screenText().contains("填写我的实名信息"));
        assertEquals("", r.userId());
        dialogClick("welrivel_dialog_action");
        r.waitFor(AccountActivity.class, 5000);
        r.run(1500);
        r.type("welrivel_et_real_name", "李四");
        r.type("welrivel_et_card", ID);
        r.click("welrivel_btn_post");
        r.run(1500);
        r.click("welrivel_btn_ok");
        r.waitFor(MainActivity.class, 5000);
        r.run(1500);
        // Phone accounts are keyed by number on the server; the game's user id must be the
        // nafUsers entry for "daqian:" plus the account id.
        SdkServer.Account phoneUser = server.accounts.get("13800138000");
        assertEquals("李四", phoneUser.realName);
        assertEquals(server.nafUsers.get("daqian:" + phoneUser.id), r.userId());

        switchAccount();
        r.click("welrivel_login_account_fast_register");
        String name = text("welrivel_register_account_username");
        // The generated name and password are each four lowercase letters, then four digits.
        assertTrue(name.matches("[a-z]{4}[0-9]{4}"));
        assertTrue(text("welrivel_register_account_password").matches("[a-z]{4}[0-9]{4}"));
        r.click("welrivel_register_account_agreement");
        WebviewPageActivity web = r.waitFor(WebviewPageActivity.class, 5000);
        // webViewPage and its webView are private, so they are read by reflection to get the
        // page's last loaded URL.
        WebView page = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "webViewPage"), "webView");
        assertEquals(server.xieyiUrl, shadowOf(page).getLastLoadedUrl());
        web.onBackPressed();
        r.waitFor(LoginActivity.class, 5000);
        r.click("welrivel_register_account_register");
        // With the checkbox unticked, register is refused with a toast and no account is created.
        assertEquals("请勾选<星辰游戏网络服务协议>", ShadowToast.getTextOfLatestToast());
        assertNull(server.account(name));
        ((CheckBox) r.view("welrivel_register_acceptAgreement")).setChecked(true);
        r.click("welrivel_register_account_register");
        r.run(1500);
        assertNotNull(server.account(name));
        // Register alone logs nobody in; the real-name form comes first.
        assertEquals("", r.userId());
        r.type("welrivel_real_name_add_name", "王五");
        r.type("welrivel_real_name_add_id_number", "110105194912310021");
        r.click("welrivel_real_name_add_commit");
        // The bad ID is caught with a toast, and the form stays for a second try.
        assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());
        r.type("welrivel_real_name_add_id_number", ID);
        r.click("welrivel_real_name_add_commit");
        r.run(1500);
        assertEquals("实名验证成功", ShadowToast.getTextOfLatestToast());
        r.waitFor(MainActivity.class, 5000);
        assertEquals("王五", server.account(name).realName);
        assertEquals(server.nafUsers.get("daqian:" + server.account(name).id), r.userId());

        switchAccount();
        r.click("welrivel_login_account_phone_login");
        assertEquals(View.VISIBLE, r.view("welrivel_login_phone_phone_register").getVisibility());
        r.click("welrivel_login_phone_phone_register");
        r.type("welrivel_register_phone_number", "13900139000");
        r.click("welrivel_register_phone_get_code");
        r.run(1000);
        assertEquals(2, server.codes.get("13900139000").pos);
        r.type("welrivel_register_phone_code", server.codeFor("13900139000"));
        ((CheckBox) r.view("welrivel_register_acceptAgreement")).setChecked(true);
        r.click("welrivel_register_phone_register");
        r.run(1500);
        assertNotNull(server.accounts.get("13900139000"));
        assertNotNull(r.view("welrivel_real_name_add_commit"));
        assertEquals("", r.userId());
        // The new phone account is saved first in the local sessions even though the game got no
        // login.
        assertEquals("13900139000", UserDataBase.getInstance(r.app).getAllSessions()[0].userName);
    }
}
