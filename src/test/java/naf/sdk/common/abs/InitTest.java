/*
 * Launches with both an init notice and a naf notice set, waits for MainActivity and then
 * LoginActivity, and checks both notices on screen and the ids sent in each init request. find
 * picks the first init request to a given host from the server's request log.
 */
package naf.sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welrivel.sdk.LoginActivity;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /** Job 2: both inits succeed (the server decrypts what the code sent, the code reads the encrypted answers), the game's initSuc opens the account login, and both notices show. */
    @Test
    public void initOpensLoginAndShowsNotices() throws Exception {
        SdkServer server = SdkServer.start();
        server.initNotice = new SdkServer.Notice("渠道公告", "渠道公告内容");
        server.nafNoticeTitle = "发行公告";
        server.nafNoticeContent = "发行公告内容";
        AppRunner runner = AppRunner.launch();
        MainActivity game = runner.waitFor(MainActivity.class, 60000);
        runner.waitFor(LoginActivity.class, 30000);
        // A further second lets the notice dialogs appear before the screen text is read.
        runner.run(1000);
        assertTrue((Boolean) ReflectionHelpers.getField(game, "initSuc"));
        assertTrue(runner.view("welrivel_login_account_username").isShown());
        String screen = runner.screenText();
        assertTrue(screen, screen.contains("渠道公告\n渠道公告内容\n好的, 我知道了"));
        assertTrue(screen, screen.contains("发行公告\n发行公告内容"));
        // The channel init goes to one host and the naf init to another; each must carry the ids
        // set for the game.
        SdkServer.Req channel = find(server, "api.sdk-host.example"), naf = find(server, "sdk-api.prod.example");
        assertEquals("2001", channel.get("from_id"));
        assertEquals("3001", channel.get("game_id"));
        assertEquals("daqian", naf.get("channel"));
        assertEquals("1001", naf.get("game_id"));
        assertEquals("2001", naf.get("from_id"));
    }

    static SdkServer.Req find(SdkServer server, String host) {
        // Returns the earliest matching request in list order; if none matches, the test fails.
        synchronized (server.requests) {
            for (SdkServer.Req r : server.requests) {
                if (r.host.equals(host) && "init".equals(r.ct)) {
                    return r;
                }
            }
        }
        throw new AssertionError("no init request to " + host);
    }
}
