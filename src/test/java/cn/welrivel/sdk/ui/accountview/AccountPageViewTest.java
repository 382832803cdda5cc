/*
 * Runs two logins against SdkServer under different login_real_name_cfg values, using
 * AppRunner.userId to see when the game receives onLoginSuc. Under cfg 1 the login waits until
 * real-name verification in the account centre is done; under cfg 2 the prompt's 下次再说 finishes it
 * at once. The switch-account path between them must clear the user id before the second login.
 */
package cn.welrivel.sdk.ui.accountview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.LoginActivity;
import cn.welrivel.sdk.ui.AccountCentre;
import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPageViewTest {

    /**
     * Job 8: with login_real_name_cfg 1 the login waits for the account centre's real-name page; job 9: switching
     * from the account page logs the game out (onLogout(true)) and in again, where cfg 2's "下次再说" completes it.
     */
    @Test
    public void realNamePromptsAndSwitchAccount() throws Exception {
        SdkServer s = SdkServer.start();
        s.addAccount("promptone", "pass1234");
        s.addAccount("prompttwo", "pass5678");
        // Set before launch so the first login meets cfg 1.
        s.loginRealNameCfg = 1;
        AppRunner r = AppRunner.launch();
        AccountCentre c = new AccountCentre(r);

        login(r, "promptone", "pass1234");
        c.tap("填写我的实名信息");
        r.waitFor(AccountActivity.class, 60000);
        c.see("提交认证");
        r.type("welrivel_et_real_name", "李四");
        r.type("welrivel_et_card", "11010519491231002X");
        c.tap("提交认证");
        c.see("实名认证已完成");
        // An empty user id shows the game has not yet been told of the login while verification
        // runs.
        assertEquals("", r.userId());
        // The real_name request sent from this login prompt carries pos "2", unlike the centre's
        // "0".
        assertEquals("2", AccountCentre.sent("user", "real_name").get("pos"));
        r.click("welrivel_btn_ok");
        r.waitFor(MainActivity.class, 60000);
        c.until(() -> !r.userId().isEmpty(), "onLoginSuc after verifying");
        String first = r.userId();

        // Changed now so the login after switching accounts gets the 下次再说 prompt.
        s.loginRealNameCfg = 2;
        c.openFromBall();
        c.tap("切换账号");
        c.see("切换账号提示");
        c.tap("确定");
        r.waitFor(LoginActivity.class, 60000);
        assertEquals("", r.userId());
        login(r, "prompttwo", "pass5678");
        c.tap("下次再说");
        r.waitFor(MainActivity.class, 60000);
        c.until(() -> !r.userId().isEmpty(), "onLoginSuc after 下次再说");
        // A different account must bring a different user id.
        assertNotEquals(first, r.userId());
    }

    /**
     * Waits for the login screen first, since each call follows a launch or a logout.
     */
    private static void login(AppRunner r, String name, String password) {
        r.waitFor(LoginActivity.class, 60000);
        r.type("welrivel_login_account_username", name);
        r.type("welrivel_login_account_password", password);
        r.click("welrivel_login_account_login");
    }
}
