/*
 * Drives the account centre in the demo app under Robolectric. It logs in through AppRunner, seeds
 * profile fields on the fake SdkServer account, then opens the centre from the floating ball. It
 * checks the page shown, the styling of the four tabs and the user_info request sent. assertPage
 * is the shared check for title, the centre view's first child and every tab. text and id are
 * lookups by resource name.
 */
package cn.welrivel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.welrivel.sdk.ui.accountview.AccountPageView;
import cn.welrivel.sdk.ui.accountview.GiftPageView;
import cn.welrivel.sdk.ui.accountview.GongLuePageView;
import cn.welrivel.sdk.ui.accountview.HotPageView;
import cn.welrivel.sdk.ui.floatview.Ball;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Parallel arrays indexed by page 0 to 3. TABS gives the button id suffix and ICONS the
     * drawable name part, so page 1 pairs welrivel_btn_libao with welrivel_home_gifts_on.
     */
    static final String[] TABS = {"hot", "libao", "gonglue", "account"}, ICONS = {"hots", "gifts", "gonglue", "account"};
    AppRunner runner;

    /** Job 14: opened from the ball's menu on its page; tabs switch page, title and tab look; user info; back, close. */
    @Test
    public void accountCentre() throws Exception {
        // Brought back by the system after the process died: no session, so it closes at once.
        assertTrue(Robolectric.buildActivity(AccountActivity.class).setup().get().isFinishing());

        runner = AppRunner.loginAs("centreuser", "pass1234");
        SdkServer.Account a = SdkServer.start().account("centreuser");
        // Set on the server account before the centre opens, so the asserts below show these
        // values came back in the server's reply.
        a.email = "centre@example.com";
        a.birthday = "1990-02-03";
        a.city = "杭州";
        Ball.open(runner, "账号");
        runner.waitFor(AccountActivity.class, 60000);
        // Polls in 100 ms steps for up to 60 s until the reply has filled the email. A timeout
        // falls through to the asserts, which then fail.
        for (long end = System.currentTimeMillis() + 60000; AccountActivity.user.getEmail() == null && System.currentTimeMillis() < end; ) {
            runner.run(100);
        }
        assertPage(3, "账号", AccountPageView.class);
        assertEquals("千禧账号:centreuser", text("welrivel_tv_3k_account"));
        assertEquals("ID:" + a.id, text("welrivel_tv_3k_id"));
        SdkServer.Req info = null;
        // Keeps the last user_info request seen, so a repeated request is checked by its newest
        // copy. If none was sent, info stays null and the next line throws.
        for (SdkServer.Req r : SdkServer.start().requests) {
            info = "user_info".equals(r.ac) ? r : info;
        }
        assertEquals(a.id, info.p.getInt("user_id"));
        assertEquals("centre@example.com", AccountActivity.user.getEmail());
        assertEquals("1990-02-03", AccountActivity.user.birthday);
        assertEquals("杭州", AccountActivity.user.city);

        runner.click("welrivel_btn_hot");
        assertPage(0, "热点", HotPageView.class);
        runner.click("welrivel_btn_libao");
        assertPage(1, "礼包", GiftPageView.class);
        runner.click("welrivel_btn_gonglue");
        assertPage(2, "攻略", GongLuePageView.class);
        runner.click("welrivel_back");
        runner.waitFor(MainActivity.class, 5000);

        Ball.open(runner, "攻略");
        runner.waitFor(AccountActivity.class, 60000);
        assertPage(2, "攻略", GongLuePageView.class);
        runner.click("welrivel_close");
        runner.waitFor(MainActivity.class, 5000);
    }

    private void assertPage(int page, String title, Class<?> view) {
        assertEquals(title, text("welrivel_title"));
        assertTrue(view.isInstance(((ViewGroup) runner.view("welrivel_center_view")).getChildAt(0)));
        int nav = runner.app.getResources().getColor(id("welrivel_gonelue_nav", "color"));
        for (int i = 0; i < 4; i++) {
            Button tab = runner.view("welrivel_btn_" + TABS[i]);
            int icon = id("welrivel_home_" + ICONS[i] + (i == page ? "_on" : "_off"), "drawable");
            // The selected tab uses the nav colour and the _on icon; the others use black and
            // _off. Equal ConstantState means the same drawable resource, and a nonzero width
            // shows bounds were set so the icon is drawn.
            assertEquals(i == page ? nav : Color.BLACK, tab.getCurrentTextColor());
            assertEquals(runner.app.getResources().getDrawable(icon).getConstantState(), tab.getCompoundDrawables()[1].getConstantState());
            assertNotEquals(0, tab.getCompoundDrawables()[1].getBounds().width());
        }
    }

    private String text(String name) {
        return ((TextView) runner.view(name)).getText().toString();
    }

    private int id(String name, String type) {
        return runner.app.getResources().getIdentifier(name, type, runner.app.getPackageName());
    }
}
