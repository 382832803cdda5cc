/*
 * Logs in, then checks what the game sends and shows while a user is logged in: three role
 * reports, the floating ball on resume and pause, the exit dialog, and what is released once the
 * activity is destroyed. Helpers count change-user receivers, look for FlyingBall's view among the
 * activity's windows, and find dialog views by resource name.
 */
package naf.sdk.shell.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.ui.floatview.FlyingBall;

import naf.sdk.common.abs.AbsChannelSdkTest;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NafCommonSdkTest {

    /** Jobs 10, 26, 12 after login: role data, the ball on resume/pause, exit (cancel, then confirm), release on destroy. */
    @Test
    public void roleDataBallAndExit() throws Exception {
        AppRunner runner = AppRunner.loginAs("roleuser", "pass1234");
        SdkServer server = SdkServer.start();
        MainActivity main = (MainActivity) runner.top();

        runner.click("sub_data");
        // Types 2 and 4, built by MainActivity's own createUserPrams, add to the report from the
        // sub_data click.
        for (int type : new int[] {2, 4}) {
            NafCommonSdk.getInstance().nafSubmitData(main, ReflectionHelpers.<NafUserExtraData>callInstanceMethod(main,
                    "createUserPrams", ClassParameter.from(int.class, type)));
        }
        // Waits up to 10 seconds for the three reports.
        for (int i = 0; i < 100 && server.roles.size() < 3; i++) runner.run(100);
        // A sorted set, so the order the reports arrived in does not matter; each ac value is kept
        // once.
        Set<String> roles = new TreeSet<>();
        for (SdkServer.Req r : server.roles) {
            roles.add(r.ac);
            assertEquals(runner.userId(), r.get("user_id"));
            // All three reports carry the same role fields.
            assertEquals("123/班ellor/100/1/华中区/5/5000/武当派/1/10000", r.get("role_id") + "/" + r.get("role_name") + "/"
                    + r.get("role_level") + "/" + r.get("server_id") + "/" + r.get("server_name") + "/" + r.get("vip_level") + "/"
                    + r.get("balance") + "/" + r.get("guild_name") + "/" + r.get("guild_id") + "/" + r.get("fighting"));
        }
        assertEquals("[add, level, login]", roles.toString());

        // The last controller in the stack drives MainActivity's lifecycle.
        ActivityController<?> game = runner.stack.get(runner.stack.size() - 1);
        assertEquals(1, changeUserReceivers(runner));
        // Shown while resumed; pause removes the ball's view from the window manager and resume
        // adds it back.
        assertTrue(ballShown(main));
        game.pause();
        assertFalse(ballShown(main));
        game.resume();
        assertTrue(ballShown(main));

        runner.click("exit_game");
        Dialog exit = AppRunner.dialogs().get(0);
        assertEquals("立即退出", button(exit, "welrivel_dialog_action").getText().toString());
        // Cancel only closes the dialog; the activity keeps running.
        button(exit, "welrivel_dialog_cancel").performClick();
        runner.run(300);
        assertTrue(AppRunner.dialogs().isEmpty());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        runner.run(300);
        assertEquals("暂不", button(AppRunner.dialogs().get(0), "welrivel_dialog_cancel").getText().toString());
        TextView confirm = button(AppRunner.dialogs().get(0), "welrivel_dialog_action");
        // The confirm button's exit call comes back as status 0 instead of ending the test
        // process.
        assertEquals(0, AbsChannelSdkTest.exitStatus(confirm::performClick));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        assertTrue(main.isFinishing() && logs.get(logs.size() - 1).msg.contains("onExit"));
        // The extra second lets the destroy and release work run before the checks.
        runner.run(1000);
        // No fourth role report was sent on exit.
        assertEquals(3, server.roles.size());
        assertTrue(main.isDestroyed());
        // Destroy unregistered the change-user receiver, the session is cleared, and the stored
        // uid is an empty string rather than removed.
        assertEquals(0, changeUserReceivers(runner));
        assertFalse(WelrivelService.isLogin);
        assertNull(WelrivelService.mSession);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("welrivel_uid", null));
    }

    static long changeUserReceivers(AppRunner runner) {
        // Counts registered receivers whose filter has the change-user action: 1 while logged in,
        // 0 after destroy.
        return shadowOf(runner.app).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("cn.welrivel.change.user")).count();
    }

    static boolean ballShown(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(a.getWindowManager())).getViews();
        // ballView is read by reflection from the FlyingBall singleton.
        return views.contains(ReflectionHelpers.<View>getField(FlyingBall.getInstance(), "ballView"));
    }

    static TextView button(Dialog d, String name) {
        // Looks the id up by name in the dialog's own package.
        return d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName()));
    }
}
