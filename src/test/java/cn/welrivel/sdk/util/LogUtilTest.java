/*
 * Checks the SDK's usage logs against the fake server. Showing the init notice sends notice_log
 * type 0, and clicking its action sends type 1 with the notice id. Screens opened through the ball
 * raise the menu, buoy and reg-step counters kept in shared preferences. The test then runs the
 * logger timer three times, twice with s.logError set and once without, and each run must send the
 * same totals. After that, the counters must drop to zero. The helpers share s and runner: sent
 * filters the server's log list under its lock, and tick restarts the timer and waits for one more
 * menu_log.
 */
package cn.welrivel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.ui.floatview.Ball;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    AppRunner runner;
    SdkServer s;

    /** Job 24: notice logs; the timer sends the counters screens raised; only an answer with code 0 resets them. */
    @Test
    public void timerSendsCountersAndCode0ResetsThem() throws Exception {
        SpUtils.setIntValue(RuntimeEnvironment.getApplication(), "log_8_0", 2); // kept from a menu of 8 items; left out now
        s = SdkServer.start();
        s.initNotice = new SdkServer.Notice("开服公告", "新服今日开启");
        s.initNotice.id = "7";
        s.initNotice.url = SdkServer.page("news");
        runner = AppRunner.loginAs("loguser", "pass1234");
        int uid = s.account("loguser").id;
        // The notice's showing alone has sent type 0.
        assertEquals("[0]", types(sent("notice_log")));
        // Finds the dialog whose texts include the notice title and presses its action, which
        // opens a web page that back then closes.
        for (Dialog d : AppRunner.dialogs()) {
            if (Ball.texts(d.getWindow().getDecorView()).contains("开服公告")) {
                d.findViewById(runner.app.getResources().getIdentifier("welrivel_dialog_action", "id", runner.app.getPackageName())).performClick();
            }
        }
        back(WebviewPageActivity.class);
        assertEquals("[0, 1]", types(sent("notice_log")));
        assertEquals("7", sent("notice_log").get(1).get("notice_id"));

        Ball.open(runner, "账号");
        runner.waitFor(AccountActivity.class, 60000);
        runner.click("welrivel_btn_hot");
        back(AccountActivity.class);
        Ball.open(runner, "热点");
        back(AccountActivity.class);
        Ball.tap(runner).findViewById(runner.app.getResources().getIdentifier("welrivel_float_view_ad", "id", runner.app.getPackageName())).performClick();
        back(WebviewPageActivity.class);

        // With logError set, the first two runs must leave the counters in place, so all three
        // sends below carry the same totals.
        s.logError = "服务繁忙";
        tick(1);
        tick(2);
        s.logError = null;
        tick(3);
        for (int i = 0; i < 3; i++) {
            // Entries are name:count joined by |; the stale log_8_0 of 2 is not among them.
            assertEquals("热点:2|账号:1", sent("menu_log").get(i).get("statistics"));
            assertEquals(String.valueOf(uid), sent("menu_log").get(i).get("user_id"));
            // 浮标 counts the three ball taps above: opening 账号, opening 热点 and tapping the ad.
            assertEquals("浮标-0-0:3|热点-1-0:1|账号-2-0:1|广告-9-0:1", sent("buoy_log").get(i).get("statistics"));
        }
        // Register-step counts are sent with user_id 0.
        for (SdkServer.Req r : sent("reg_step_log")) {
            assertEquals("1:1", r.get("statistics"));
            assertEquals("0", r.get("user_id"));
        }
        // The loop above passes on an empty list, so this makes sure reg_step_log was sent at all.
        assertFalse(sent("reg_step_log").isEmpty());
        long end = System.currentTimeMillis() + 60000;
        // The reset comes after the send, not with it, so the counters are polled for up to a
        // minute.
        while (!zero() && System.currentTimeMillis() < end) {
            runner.run(100);
        }
        assertTrue("counters reset", zero());
    }

    /**
     * Sums the counter keys whose totals the sends above carried; log_8_0 is left out.
     */
    private boolean zero() {
        int sum = SpUtils.getIntValue(runner.app, "log2_1");
        for (String k : new String[] {"log_account_hot", "log_account_my", "log_0_0", "log_1_0", "log_2_0", "log_9_0"}) {
            sum += SpUtils.getIntValue(runner.app, k);
        }
        return sum == 0;
    }

    /** One run of the logger timer: the service stops it, the next start of the task runs it at once. */
    private void tick(int menuLogs) {
        new WelrivelService().stopLoggerTask();
        WelrivelService.startLoggerTask(runner.top());
        long end = System.currentTimeMillis() + 60000;
        // Waits until the server holds menuLogs menu_log requests, then 300 ms more so the run's
        // other logs arrive too.
        while (sent("menu_log").size() < menuLogs && System.currentTimeMillis() < end) {
            runner.run(100);
        }
        runner.run(300);
        assertEquals(menuLogs, sent("menu_log").size());
    }

    private void back(Class<? extends android.app.Activity> cls) {
        runner.waitFor(cls, 60000).onBackPressed();
        runner.waitFor(MainActivity.class, 60000);
        runner.run(300);
    }

    /**
     * Copies the matching requests while holding the list's monitor, so the caller iterates a
     * snapshot.
     */
    private List<SdkServer.Req> sent(String ac) {
        List<SdkServer.Req> out = new ArrayList<>();
        synchronized (s.logs) {
            for (SdkServer.Req r : s.logs) {
                if (r.ac.equals(ac)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /**
     * Lists each request's type in send order as a string such as "[0, 1]".
     */
    private static String types(List<SdkServer.Req> logs) {
        List<String> t = new ArrayList<>();
        for (SdkServer.Req r : logs) {
            t.add(r.get("type"));
        }
        return t.toString();
    }
}
