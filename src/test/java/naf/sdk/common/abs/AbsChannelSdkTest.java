/*
 * Runs the game's role data, pay and exit buttons after the naf init has failed. It also supplies
 * exitStatus, which lets a test run code that ends the process. exitStatus installs a
 * SecurityManager for the length of one action, turns the exit call into an exception and hands
 * back the status. beforeInit uses it for the confirmed exit, and NafCommonSdkTest uses it too.
 */
package naf.sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AbsChannelSdkTest {

    /** Jobs 10-12 before init (the naf init fails): no role data, the pay toast, the default exit dialog. */
    @Test
    public void beforeInit() throws Exception {
        SdkServer server = SdkServer.start();
        // Set before the launch so the first naf init the app sends already gets this error.
        server.nafInitError = "初始化失败";
        AppRunner runner = AppRunner.launch();
        MainActivity main = runner.waitFor(MainActivity.class, 60000);
        // Polls up to 300 times 100 ms, 30 seconds, for the game's failure log.
        for (int i = 0; i < 300 && !logged("收到回调初始化失败"); i++) runner.run(100);
        assertTrue(logged("收到回调初始化失败"));

        runner.click("sub_data");
        runner.click("btn_pay");
        runner.run(1000);
        assertEquals("未初始化成功，停止支付!", ShadowToast.getTextOfLatestToast());
        // Neither list grew, so the role data and pay clicks sent nothing to the server.
        assertTrue(server.roles.isEmpty());
        assertTrue(server.orders.isEmpty());

        runner.click("exit_game");
        AlertDialog exit = (AlertDialog) AppRunner.dialogs().get(0);
        assertEquals("确认退出", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertEquals("继续游戏", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.run(300);
        assertTrue(AppRunner.dialogs().isEmpty());
        // The positive button only closes the dialog: the activity keeps running and the game gets
        // no onExit.
        assertTrue(!main.isFinishing() && !logged("onExit"));

        main.onBackPressed();
        AlertDialog confirm = (AlertDialog) AppRunner.dialogs().get(0);
        assertEquals("退出游戏", confirm.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button's exit call surfaces here as status 0 instead of ending the test
        // process.
        assertEquals(0, exitStatus(() -> {
            confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            runner.run(300);
        }));
        assertTrue(main.isFinishing() && logged("onExit"));
    }

    /**
     * Matches by substring over every MainActivity log entry.
     */
    static boolean logged(String part) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains(part));
    }

    /** Runs the action, where the game is expected to end the process; gives the exit status it asked for (-1: none). */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable action) {
        // Kept so the finally block can put the earlier manager back, even when the action throws.
        SecurityManager none = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so only the exit check changes
        // behaviour.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The message is "exit " plus the status, five characters then the number, e.g.
                // "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return -1;
        } catch (RuntimeException e) {
            // Walks the cause chain because the SecurityException may arrive wrapped in another
            // RuntimeException; any other exception is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException) {
                    // substring(5) drops "exit ": "exit 0" gives 0.
                    return Integer.parseInt(t.getMessage().substring(5));
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(none);
        }
    }
}
