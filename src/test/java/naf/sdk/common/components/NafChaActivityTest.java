package naf.sdk.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.welrivel.sdk.LoginActivity;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NafChaActivityTest {

    /** Job 11: no order before login; after login the order, the web pay page, payClick, the page closed, the query, onPayFail. */
    @Test
    public void payBeforeAndAfterLogin() throws Exception {
        SdkServer server = SdkServer.start();
        server.addAccount("payuser", "pass1234");
        AppRunner runner = AppRunner.launch();
        // Backing out of the login screen lands on MainActivity with no user logged in.
        runner.waitFor(LoginActivity.class, 60000).onBackPressed();
        runner.waitFor(MainActivity.class, 60000);
        runner.click("btn_pay");
        runner.run(1000);
        assertEquals("未登录成功，停止支付!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());

        runner.click("login");
        runner.waitFor(LoginActivity.class, 60000);
        runner.type("welrivel_login_account_username", "payuser");
        runner.type("welrivel_login_account_password", "pass1234");
        runner.click("welrivel_login_account_login");
        runner.waitFor(MainActivity.class, 60000);
        // Waits up to 200 × 100 ms, 20 seconds, for the user id to be set.
        for (int i = 0; i < 200 && runner.userId().isEmpty(); i++) runner.run(100);

        runner.click("btn_pay");
        runner.waitFor(NafChaActivity.class, 60000);
        // The only order so far, made by this pay click.
        SdkServer.Order order = server.orders.values().iterator().next();
        assertEquals(runner.userId() + " 1 123 回传参数", order.request.get("user_id") + " " + order.request.get("amount") + " "
                + order.request.get("role_id") + " " + order.request.get("callback_info"));
        WebView web = runner.view("daqian_webview");
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("wap", url.getQueryParameter("ct"));
        // Cuts the p parameter out of the URL: everything after &p= up to &ts=.
        String p = shadowOf(web).getLastLoadedUrl().replaceFirst(".*&p=", "").replaceFirst("&ts=.*", "");
        JSONObject h5 = new JSONObject(SdkServer.decrypt(p, SdkServer.h5Key(url.getQueryParameter("ts"))));
        assertEquals(order.orderId, h5.getString("callback_info"));
        assertEquals("1234567890__ " + runner.userId() + " 1 123 华中区", h5.getString("cpOrderId") + " " + h5.getString("uid")
                + " " + h5.getString("fee") + " " + h5.getString("role_id") + " " + h5.getString("server_name"));
        // The sign is the md5 of uid, fee 1, server name, role id, order id, notify url, timestamp
        // and the app key, joined in that order.
        assertEquals(SdkServer.md5(h5.getString("uid") + "1华中区123" + order.orderId + h5.getString("notify_url")
                + h5.getString("timestamp") + "qxhf_app_key"), h5.getString("sign"));

        // The page's interface is registered under the name webView; calling its methods stands in
        // for clicks in the page.
        NafChaActivity.DaqianCutJS js = (NafChaActivity.DaqianCutJS) shadowOf(web).getJavascriptInterface("webView");
        js.anLog("pay " + order.orderId);
        js.payClick();
        js.PayConfirm();
        runner.waitFor(MainActivity.class, 60000);
        // No query while the pay page was open; it comes only after returning to the game.
        assertEquals(0, order.queries);
        String fail = "收到回调支付失败:{\"orderId\":\"1234567890__\",\"ext\":\"支付失败\"}";
        for (int i = 0; i < 300 && !logged(fail); i++) runner.run(100);
        assertTrue(logged(fail));
        // One query, and the order then carries the cpOrderId from the page.
        assertEquals(1 + " 1234567890__", order.queries + " " + order.cpOrderId);

        runner.click("btn_pay");
        runner.waitFor(NafChaActivity.class, 60000);
        runner.click("daqian_img_btn_close");
        runner.waitFor(MainActivity.class, 60000);
        // Advances the main looper six seconds so any delayed work from closing the page has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        runner.run(3000);
        assertEquals(2, server.orders.size());
        // The second order in the map's iteration order was never queried.
        assertEquals(0, server.orders.values().toArray(new SdkServer.Order[0])[1].queries);
        // Only the first pay's failure reached the game; closing the page gave no pay callback.
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.startsWith("收到回调支付")).count());
    }

    /**
     * Unlike AbsChannelSdkTest.logged, needs the whole message to match.
     */
    static boolean logged(String msg) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        return logs.stream().anyMatch(l -> msg.equals(l.msg));
    }
}
