/*
 * Tests the floating ball and its menu after a login. The setup seeds a tweet dot in shared
 * preferences before launch and expects icons cached on external storage. The menu must show one
 * row per item of the fake server's menu, in that order, plus an ad image, and each tap must open
 * the right screen. The runner field is shared by every helper, so loginAs must run before any of
 * them. opened waits for the new activity, checks the menu is gone, presses Back and waits for
 * MainActivity, so the ball is back before the next tap. A second pass clears the icon cache and
 * drops the network, and the end checks that no ball window remains after logout.
 */
package cn.welrivel.sdk.ui.floatview;

import static cn.welrivel.sdk.ui.floatview.Ball.item;
import static cn.welrivel.sdk.ui.floatview.Ball.tap;
import static cn.welrivel.sdk.ui.floatview.Ball.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.util.SpUtils;

import com.welrivel.sdk.demo.AppRunner;
import com.welrivel.sdk.demo.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    AppRunner runner;

    /** Job 13: the ball after login, its menu from init (cached icons, fetched ones with no network, ad, red dots, every item shown), what items open, hide; none after 注销. */
    @Test
    public void ballOpensTheMenuFromInit() throws Exception {
        SpUtils.setBooleanValue(RuntimeEnvironment.getApplication(), "tweet_show", true); // a dot kept from before
        runner = AppRunner.loginAs("balluser", "pass1234");
        // s supplies the menu list and the ad URL that the checks below compare against.
        SdkServer s = SdkServer.start();
        assertEquals(View.VISIBLE, dotOnBall());
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/welrivel/cache");
        for (String icon : new String[] {"_1_menu1_64x64_3498db.png", "_1_menu1_on_64x64_34495e.png", "_0_ad_240x80_c0392b.png"}) {
            assertTrue(icon, new File(cache, icon).isFile());
        }

        View panel = tap(runner);
        // While the panel is open, no plain ball window is attached.
        assertNull(window(runner, false));
        List<String> names = new ArrayList<>();
        for (SdkServer.Menu m : s.menu) {
            names.add(m.name);
            ViewGroup item = item(panel, m.name);
            // The width must be non-zero and equal to the parent's, so a row that was never laid
            // out, or one narrower than the panel, fails.
            assertTrue(m.name + " shows at full width", item.getWidth() > 0 && ((View) item.getParent()).getWidth() == item.getWidth());
            assertEquals(2, ((StateListDrawable) ((ImageView) find(item, "welrivel_float_view_item_img")).getDrawable()).getStateCount());
            // Only the item with id 1 carries a red dot; every other item's dot is GONE.
            assertEquals(m.id.equals("1") ? View.VISIBLE : View.GONE, find(item, "welrivel_float_view_item_dot").getVisibility());
        }
        // The container's texts, in order, must equal the server's menu names: no extra text and
        // no reordering.
        assertEquals(names, Ball.texts(find(panel, "welrivel_float_view_container")));
        ImageView ad = (ImageView) find(panel, "welrivel_float_view_ad");
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getDrawable() instanceof BitmapDrawable);

        // Hide closes the panel and brings the ball window back.
        click(find(panel, "welrivel_float_view_hide"));
        assertNull(window(runner, true));
        assertNotNull(window(runner, false));

        // Each tap reopens the menu, because the previous click closed it; opened then returns to
        // the game.
        click(item(tap(runner), "官网"));
        assertEquals(SdkServer.page("site"), opened(WebviewPageActivity.class).getIntent().getStringExtra("webview_url"));
        click(find(tap(runner), "welrivel_float_view_ad"));
        assertEquals(s.adUrl, opened(WebviewPageActivity.class).getIntent().getStringExtra("webview_url"));

        click(item(tap(runner), "账号"));
        assertEquals("账号", title(opened(AccountActivity.class)));
        click(item(tap(runner), "热点"));
        AccountActivity account = opened(AccountActivity.class);
        assertEquals("热点", title(account));
        // Opening 热点 clears tweet_show, and with it the dot on the ball and on the 热点 item.
        assertFalse(SpUtils.getBooleanValue(account, "tweet_show"));
        assertEquals(View.GONE, dotOnBall());
        assertEquals(View.GONE, find(item(tap(runner), "热点"), "welrivel_float_view_item_dot").getVisibility());
        click(find(window(runner, true), "welrivel_float_view_hide"));

        // The icon cache cleared and no network: the menu loads its icons and ad from the net and shows the no-data picture.
        for (File f : cache.listFiles()) {
            // Every cached icon and ad file is removed, so the next menu cannot read from the
            // cache.
            f.delete();
        }
        // The active network is kept so it can be restored after the offline check; setting null
        // makes the device report none.
        ConnectivityManager cm = (ConnectivityManager) runner.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View offline = tap(runner);
        // Gives the image loads a second before the drawables are checked.
        runner.run(1000);
        // Even with no cache and no network, the item icon is a StateListDrawable and the ad a
        // BitmapDrawable.
        assertTrue(((ImageView) find(item(offline, "热点"), "welrivel_float_view_item_img")).getDrawable() instanceof StateListDrawable);
        assertTrue(((ImageView) find(offline, "welrivel_float_view_ad")).getDrawable() instanceof BitmapDrawable);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        click(find(offline, "welrivel_float_view_hide"));

        runner.click("logout_user"); // 注销: no ball, also when the game comes back to the front
        assertEquals("", runner.userId());
        // pause().resume() on the top activity replays a trip to the background; after a second,
        // neither window may be attached.
        runner.stack.get(runner.stack.size() - 1).pause().resume();
        runner.run(1000);
        assertNull(window(runner, false));
        assertNull(window(runner, true));
    }

    /**
     * Reads the welrivel_title text from the account screen's decor view.
     */
    private String title(AccountActivity account) {
        return ((TextView) find(account.getWindow().getDecorView(), "welrivel_title")).getText().toString();
    }

    /**
     * Child 1 of the ball's FrameLayout is read as the red dot; its visibility is what the asserts
     * compare.
     */
    private int dotOnBall() {
        return ((ViewGroup) Ball.ball(runner)).getChildAt(1).getVisibility();
    }

    /** The activity the last tap opened (the menu gone), closed again with Back so the game and its ball come back. */
    private <T extends Activity> T opened(Class<T> cls) {
        // The menu must already be closed once the new activity is on top.
        T a = runner.waitFor(cls, 60000);
        assertNull(window(runner, true));
        a.onBackPressed();
        // Waiting for MainActivity makes sure the opened activity has finished and the game is on
        // top before the ball is tapped again.
        runner.waitFor(MainActivity.class, 60000);
        runner.run(300);
        return a;
    }

    /**
     * Runs the app 300 ms after each click, so any window change it causes has happened before the
     * next check.
     */
    private void click(View v) {
        v.performClick();
        runner.run(300);
    }

    /**
     * Looks a view up by resource name inside root only, so views in other windows are not found.
     */
    private View find(View root, String name) {
        return root.findViewById(runner.app.getResources().getIdentifier(name, "id", runner.app.getPackageName()));
    }
}
