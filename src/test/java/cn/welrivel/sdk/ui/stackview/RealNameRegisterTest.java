/*
 * Covers the real-name register forms chosen by regUiCfg 1. First comes an account form where the
 * user types the password, real name and ID. Then comes a phone form with an SMS code, real name
 * and ID. Each must end on MainActivity with its own success toast, the server account holding the
 * typed details, and the game's user id equal to the nafUsers entry under "daqian:" plus the
 * account id.
 */
package cn.welrivel.sdk.ui.stackview;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.TextView;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welrivel.sdk.LoginActivity;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameRegisterTest {
    private static final String ID = "11010519491231002X";

    /** Job 5 with reg_ui_cfg 1: register goes to the real-name account and phone forms, then logs in. */
    @Test
    public void realNameRegisterForms() throws Exception {
        SdkServer server = SdkServer.start();
        server.regUiCfg = 1;
        AppRunner r = AppRunner.launch();
        r.waitFor(LoginActivity.class, 60000);

        r.click("welrivel_login_account_fast_register");
        String name = ((TextView) r.view("welrivel_register_real_account_name_username")).getText().toString();
        // In this form the password field starts empty, so the typed password must be the one the
        // server stores.
        assertEquals("", ((TextView) r.view("welrivel_register_real_name_account_password")).getText().toString());
        r.type("welrivel_register_real_name_account_password", "abc12345");
        r.type("welrivel_register_real_name", "张三");
        r.type("welrivel_register_real_name_id_number", ID);
        ((CheckBox) r.view("welrivel_register_acceptAgreement")).setChecked(true);
        r.click("welrivel_register_real_name_account_register");
        // No separate login step follows, so reaching MainActivity means the register itself
        // logged the user in.
        r.waitFor(MainActivity.class, 5000);
        r.run(1500);
        assertEquals("账户实名注册成功", ShadowToast.getTextOfLatestToast());
        SdkServer.Account a = server.account(name);
        assertEquals("abc12345", a.password);
        assertEquals("张三", a.realName);
        assertEquals(server.nafUsers.get("daqian:" + a.id), r.userId());

        // switch_user is on MainActivity, the top activity after the first register.
        r.view("switch_user").performClick();
        r.waitFor(LoginActivity.class, 5000);
        r.click("welrivel_login_account_phone_login");
        r.click("welrivel_login_phone_phone_register");
        r.type("welrivel_register_real_name_phone_number", "13700137000");
        r.click("welrivel_register_real_name_phone_get_code");
        r.run(1000);
        // The register send leaves pos 2 for the new number, as in the phone register of the other
        // stackview test.
        assertEquals(2, server.codes.get("13700137000").pos);
        r.type("welrivel_register_real_name_phone_code", server.codeFor("13700137000"));
        r.type("welrivel_register_real_name", "赵六");
        r.type("welrivel_register_real_name_id_number", ID);
        ((CheckBox) r.view("welrivel_register_acceptAgreement")).setChecked(true);
        r.click("welrivel_register_real_name_phone_register");
        r.waitFor(MainActivity.class, 5000);
        r.run(1500);
        assertEquals("手机实名注册成功", ShadowToast.getTextOfLatestToast());
        a = server.accounts.get("13700137000");
        assertEquals("赵六", a.realName);
        assertEquals(server.nafUsers.get("daqian:" + a.id), r.userId());
    }
}
