/*
 * Launches the app three times against one SdkServer and reads each init result from the game's
 * log. The three cases are no active network, a downtime window around now, and a banned device
 * with a picture notice. initResult keeps a static read position in the MainActivity log, so
 * successive calls return successive init callbacks in order. nafInits counts the naf init
 * requests the server has recorded.
 */
package naf.sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import cn.welrivel.sdk.LoginActivity;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitFailTest {
    /** Starts of the app: what init tells the game with no network, in downtime, and when banned (and the channel's picture notice). */
    @Test
    public void initFailsOrBlocksLogin() throws Exception {
        SdkServer server = SdkServer.start();
        AppRunner runner = AppRunner.launch();
        // Clears the active network right after the launch, so this first init finds no network.
        shadowOf((ConnectivityManager) runner.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("初始化失败: 无网络", initResult(runner));
        assertEquals("检测到无网络...", ShadowToast.getTextOfLatestToast());

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A window from one day before now to one day after, in the server's date format.
        server.downtimeStart = f.format(new Date(System.currentTimeMillis() - 86400000L));
        server.downtimeEnd = f.format(new Date(System.currentTimeMillis() + 86400000L));
        runner = AppRunner.launch();
        assertEquals("初始化失败: 发行渠道宕机中...", initResult(runner));
        // Gives the downtime notice time to open as a dialog before the screen text is read.
        runner.run(500);
        assertTrue(runner.screenText().endsWith("-- dialog --\n公告\n" + server.downtimeContent + "\n确定\n"));

        // Banned: the auto-login re-asks the server once and shows the warning, no endless loop; login works once lifted.
        server.downtimeEnd = server.downtimeStart;
        server.initNotice = new SdkServer.Notice("图片公告", "");
        server.initNotice.image = server.initNotice.imageLand = SdkServer.img("notice", 300, 200, "e74c3c");
        server.nafBan = true;
        server.nafNoticeTitle = "封禁";
        server.nafNoticeContent = "设备已封禁";
        // Counted before the launch so the checks below compare against the new requests only.
        int inits = nafInits(server);
        runner = AppRunner.launch();
        assertEquals("初始化成功: ", initResult(runner));
        runner.run(6000);
        // Two more naf inits: the one at start and the single re-ask by the auto-login, which
        // bounds any retry loop.
        assertEquals(inits + 2, nafInits(server));
        assertTrue(runner.top() instanceof MainActivity);
        assertTrue(runner.screenText().endsWith("-- dialog --\n封禁\n\t\t设备已封禁\n确定\n"));
        int img = runner.app.getResources().getIdentifier("welrivel_notice_ad_img", "id", runner.app.getPackageName());
        ImageView picture = null;
        // Keeps the first dialog that holds the notice image view; later dialogs do not replace
        // it.
        for (Dialog d : AppRunner.dialogs()) {
            picture = picture != null ? picture : (ImageView) d.findViewById(img);
        }
        assertNotNull(picture.getDrawable());
        server.nafBan = false;
        runner.click("login");
        runner.waitFor(LoginActivity.class, 60000);
        // The login after lifting the ban sends one more naf init, a third.
        assertEquals(inits + 3, nafInits(server));
    }

    static int nafInits(SdkServer server) {
        int n = 0;
        // Locks the list while iterating, as InitTest.find does.
        synchronized (server.requests) {
            for (SdkServer.Req r : server.requests) {
                // Counts only requests whose host starts with sdk-api and whose ct is init.
                n += r.host.startsWith("sdk-api") && "init".equals(r.ct) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Index of the next MainActivity log entry not yet looked at; shared across calls and never
     * reset here.
     */
    private static int seen;

    /** Runs until the game logs its next init callback; returns it without the "收到回调" prefix. */
    static String initResult(AppRunner runner) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            runner.run(100);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
            for (int i = seen; i < logs.size(); i++) {
                if (logs.get(i).msg.startsWith("收到回调初始化")) {
                    seen = i + 1;
                    // substring(4) removes the four-character prefix 收到回调, leaving e.g. 初始化成功: .
                    return logs.get(i).msg.substring(4);
                }
            }
        }
        throw new AssertionError("no init callback");
    }
}
