/*
 * Calls SdkCenterManger's public methods after a login and checks their effects: uid, real-name
 * state and age, and role data kept in WelrivelService. It also covers the real-name and
 * charge-limit hints and the pages they open, a charge-plugin update, relogin, and the personal
 * centre. until polls the looper, hint returns the hint dialog after checking it is shown, and
 * back returns to the game.
 */
package cn.welrivel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.welrivel.sdk.entry.RoleData;
import cn.welrivel.sdk.ui.BaseHintDialog;
import cn.welrivel.sdk.ui.UpdateDialog;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCenterMangerTest {
    final SdkCenterManger sdk = SdkCenterManger.getInstance();
    AppRunner r;

    void until(BooleanSupplier done) {
        // Runs the looper in 100 ms steps, at most 100 times (about 10 s). It then asserts once
        // more, so a condition never met fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) r.run(100);
        assertTrue(done.getAsBoolean());
    }

    BaseHintDialog hint() {
        // Reads the manager's baseHintDialog at call time, so it sees whichever dialog the last
        // show call stored.
        assertTrue(AppRunner.dialogs().contains(sdk.baseHintDialog));
        return sdk.baseHintDialog;
    }

    String title() {
        return ((TextView) r.view("welrivel_title")).getText().toString();
    }

    void back() {
        r.top().onBackPressed();
        r.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void callsAfterLogin() throws Exception {
        SdkServer server = SdkServer.start();
        // Makes the fake server offer a newer charge plugin, which the update dialog further down
        // relies on.
        server.chargeUpdate = true;
        r = AppRunner.loginAs("role0001", "secret01");
        Activity game = r.top();
        String uid = "" + server.account("role0001").id;
        assertEquals(uid, sdk.getUid());
        assertFalse(sdk.isRealName());
        assertEquals(0, sdk.getUserAge());
        RoleData login = new RoleData(), created = new RoleData();
        sdk.submitExtendDataRoleLogin(game, login);
        // assertSame proves the object itself is kept, and the create call replaces the login one.
        assertSame(login, WelrivelService.roleData);
        sdk.sendExtendDataRoleCreate(game, created);
        assertSame(created, WelrivelService.roleData);
        List<Integer> ages = new ArrayList<>();
        // Collects every age the SDK reports; exactly one is expected, after the real-name form is
        // posted.
        sdk.setCommon3KSdkCallBack(ages::add);

        List<String> taps = new ArrayList<>();
        // With 2, the left button runs the first listener and the right button the second, as the
        // taps order shows. With 0 nothing is shown, and with 1 a single action opens the
        // real-name page.
        sdk.showChargeCheckRealName(game, 2, v -> taps.add("pay"), v -> taps.add("fill"));
        assertEquals("继续充值", hint().bottomLeftView.getText().toString());
        hint().bottomLeftView.performClick();
        hint().bottomRightView.performClick();
        assertEquals(Arrays.asList("pay", "fill"), taps);
        sdk.showChargeCheckRealName(game, 0, null, null);
        assertTrue(AppRunner.dialogs().isEmpty());
        sdk.showChargeCheckRealName(game, 1, null, null);
        assertEquals("填写我的实名信息", hint().tvActionView.getText().toString());
        hint().tvActionView.performClick();
        r.waitFor(AccountActivity.class, 60000);
        assertEquals("实名认证", title());
        r.type("welrivel_et_real_name", "张三");
        // The server computes the age, so the expected value is read from its account rather than
        // written here.
        r.type("welrivel_et_card", "11010519491231002X");
        r.click("welrivel_btn_post");
        until(() -> !ages.isEmpty());
        int age = server.account("role0001").age();
        assertEquals(Arrays.asList(age), ages);
        assertTrue(sdk.isRealName());
        assertEquals(age, sdk.getUserAge());
        back();

        // 2 with 1 shows the over-limit title. 1 with 0 asks for a daily limit, and its action
        // opens the limit page.
        sdk.showChargeCheck(game, 2, 1, null, null);
        assertEquals("超过充值限额", hint().tvTitleView.getText().toString());
        sdk.showChargeCheck(game, 1, 0, null, null);
        assertEquals("请设置每日充值限额", hint().tvTitleView.getText().toString());
        hint().tvActionView.performClick();
        r.waitFor(AccountActivity.class, 60000);
        assertEquals("充值限额", title());
        r.view("welrivel_ib_switch");
        back();

        // Serves the bundled APK bytes as the download, so the written file can be compared with
        // them.
        server.chargeApk = ChargeViewTest.bytes(r.app.getAssets().open("welrivel_charge_v1.0.apk"));
        sdk.showChargeView(game, ChargeViewTest.order());
        r.run(300);
        UpdateDialog update = (UpdateDialog) AppRunner.dialogs().get(0);
        assertTrue(r.screenText().contains("新版本更新:1.1\n修复已知问题"));
        int started = r.outside.size();
        update.button.performClick();
        assertEquals(View.VISIBLE, update.progressBar.getVisibility());
        until(() -> r.outside.size() > started);
        assertFalse(update.isShowing());
        assertEquals(100, update.progressBar.getProgress());
        File apk = new File(ChargeViewTest.last(r).getData().getPath());
        assertEquals("welrivel_charge_1.1.apk", apk.getName());
        // Downloaded into the app's own folder, not the shared storage other apps write to.
        assertTrue(apk.getPath().startsWith(r.app.getExternalFilesDir(null).getPath() + "/"));
        assertArrayEquals(server.chargeApk, Files.readAllBytes(apk.toPath()));
        // With versionCode 2 installed, the next call opens the plugin instead of the update
        // dialog.
        ChargeViewTest.install(2);
        sdk.showChargeView(game, ChargeViewTest.order());
        r.run(300);
        assertEquals(ChargeViewTest.PLUGIN, ChargeViewTest.last(r).getComponent().getPackageName());

        // One-slot array lets the lambda store its result. 0 joined with the uid is expected.
        String[] got = new String[1];
        sdk.showReloginView(game, (code, account, ts, sign, msg) -> got[0] = code + ":" + account);
        r.waitFor(LoginActivity.class, 5000);
        assertEquals("role0001", ((TextView) r.view("welrivel_login_account_username")).getText().toString());
        sdk.showPersonView(r.top());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        r.click("welrivel_login_account_login");
        until(() -> got[0] != null);
        assertEquals("0:" + uid, got[0]);
        r.waitFor(MainActivity.class, 5000);
        sdk.showPersonView(game);
        r.waitFor(AccountActivity.class, 60000);
        assertEquals("账号", title());
    }
}
