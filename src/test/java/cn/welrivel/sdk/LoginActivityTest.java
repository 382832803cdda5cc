/*
 * Exercises the login screen against the fake SdkServer: the help and forgot-password dialogs, the
 * empty and wrong-password errors, and the skippable real-name prompt with the login notice. It
 * also covers the saved-account list, switching user, and the saved password following a change
 * made on the server. login and dialogClick wrap typing, clicking and running the looper.
 * openFiles counts this process's descriptors open on a file name.
 */
package cn.welrivel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welrivel.sdk.db.UserDataBase;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppRunner r;

    private int id(String name) {
        return r.app.getResources().getIdentifier(name, "id", r.app.getPackageName());
    }

    private String text(String name) {
        return ((EditText) r.view(name)).getText().toString();
    }

    private void login(String name, String password) {
        r.type("welrivel_login_account_username", name);
        r.type("welrivel_login_account_password", password);
        r.click("welrivel_login_account_login");
        // Gives the login request 1500 ms of run time before the caller inspects toasts or
        // dialogs.
        r.run(1500);
    }

    /** Clicks a view of the newest dialog. */
    private void dialogClick(String name) {
        // Taking the last entry throws when no dialog is open.
        Dialog d = AppRunner.dialogs().get(AppRunner.dialogs().size() - 1);
        d.findViewById(id(name)).performClick();
        r.run(300);
    }

    /** Jobs 3, 6, 7 (help), 8 (optional real-name prompt, login notice), 9 (switch account logs in again). */
    @Test
    public void accountLoginSavedAccountAndSwitch() throws Exception {
        SdkServer server = SdkServer.start();
        SdkServer.Account player = server.addAccount("player01", "secret01");
        server.loginNotice = new SdkServer.Notice("登录公告", "今晚维护");
        // With 2 the prompt appears and can be cancelled. The 0 set before switching user skips
        // it, so that second login clicks only the notice's action.
        server.loginRealNameCfg = 2;
        r = AppRunner.launch();
        r.waitFor(LoginActivity.class, 60000);

        r.click("welrivel_login_account_help");
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请联系客服QQ: 800012345", shadowOf(help).getMessage().toString());
        help.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        r.run(300);
        ClipboardManager cm = (ClipboardManager) r.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        r.click("welrivel_login_account_forget_password");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        r.run(300);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
                r.outside.get(r.outside.size() - 1).getDataString());

        r.click("welrivel_login_account_login");
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        login("player01", "wrong01");
        assertEquals("账号登录失败, 密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(r.top() instanceof LoginActivity);

        login("player01", "secret01");
        assertTrue(r.screenText().contains("请完善您的个人信息\n根据国家政策要求, 游戏用户需使用"));
        // The user id stays empty while the prompt is open; login is not reported until the prompt
        // is dismissed.
        assertEquals("", r.userId());
        dialogClick("welrivel_dialog_cancel");
        // nafUsers is keyed by the text daqian: followed by the account id. Dismissing the prompt
        // completes login with the id mapped there.
        assertEquals(server.nafUsers.get("daqian:" + player.id), r.userId());
        assertTrue(r.screenText().contains("登录公告\n今晚维护"));
        assertEquals("notice_log", server.logs.get(server.logs.size() - 1).ac);
        dialogClick("welrivel_dialog_action");
        r.waitFor(MainActivity.class, 5000);
        // The saved session keeps the password as typed, which lets the account list refill the
        // password field later.
        assertEquals("player01", UserDataBase.getInstance(r.app).getAllSessions()[0].userName);
        assertEquals("secret01", UserDataBase.getInstance(r.app).getAllSessions()[0].password);

        server.loginRealNameCfg = 0;
        r.view("switch_user").performClick();
        // The user id is cleared at once, before the login screen is even shown.
        assertEquals("", r.userId());
        r.waitFor(LoginActivity.class, 5000);
        assertEquals("player01", text("welrivel_login_account_username"));
        assertEquals("secret01", text("welrivel_login_account_password"));
        r.type("welrivel_login_account_username", "");
        r.type("welrivel_login_account_password", "");
        r.click("welrivel_login_account_select");
        PopupWindow popup = shadowOf(r.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(id("welrivel_login_select_list_view"));
        assertEquals(1, list.getAdapter().getCount());
        // Clicks row 0 through the adapter's own view, as a tap would. This fills both fields and
        // closes the popup.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(popup.isShowing());
        assertEquals("player01", text("welrivel_login_account_username"));
        assertEquals("secret01", text("welrivel_login_account_password"));
        r.click("welrivel_login_account_login");
        r.run(1500);
        dialogClick("welrivel_dialog_action");
        r.waitFor(MainActivity.class, 5000);
        assertEquals(server.nafUsers.get("daqian:" + player.id), r.userId());
        // Counts descriptors still open on UTMA.DAT after several logins. A nonzero count means
        // some read left its file open.
        assertEquals("every request closes the device file it reads", 0, openFiles("UTMA.DAT"));

        player.password = "secret02"; // changed on another device: the new one is what the list keeps
        r.view("switch_user").performClick();
        r.waitFor(LoginActivity.class, 5000);
        login("player01", "secret02");
        dialogClick("welrivel_dialog_action");
        r.waitFor(MainActivity.class, 5000);
        r.view("switch_user").performClick();
        r.waitFor(LoginActivity.class, 5000);
        r.type("welrivel_login_account_password", "");
        r.click("welrivel_login_account_select");
        list = shadowOf(r.app).getLatestPopupWindow().getContentView().findViewById(id("welrivel_login_select_list_view"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("secret02", text("welrivel_login_account_password"));
    }

    /** Descriptors of this process open on a file of that name. */
    private static int openFiles(String name) {
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Each entry is a symbolic link to the opened path. Reading it fails for a
                // descriptor closed after the listing, and the catch skips that one.
                n += Files.readSymbolicLink(fd.toPath()).toString().endsWith(name) ? 1 : 0;
            } catch (Exception e) {
                // closed meanwhile
            }
        }
        return n;
    }
}
