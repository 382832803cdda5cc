/*
 * Checks the account centre's guide (攻略) page: a ViewPager of three tabs, each holding a ListView
 * filled from SdkServer. Tabs are chosen by tapping and by swiping, and assertTab checks that only
 * the chosen tab's text and underline take the nav colour. Pulling the third list past its end
 * loads a further page, and tapping a row opens WebviewPageActivity with that guide's page. list
 * finds a tab's list by its first row's title, and drag sends a seven-event touch gesture.
 */
package cn.welrivel.sdk.ui.accountview;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrivel.sdk.WebviewPageActivity;

import com.welrivel.sdk.demo.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GongLuePageViewTest {
    AppRunner r;

    /** Job 17: three guide tabs (tap and swipe), their lists, the next page at the end, a row opens the web page. */
    @Test
    public void guideTabsListsAndPaging() throws Exception {
        r = Centre.open("guideuser", "攻略");
        assertEquals("攻略", ((TextView) r.view("welrivel_title")).getText().toString());
        ViewPager pager = r.view("welrivel_viewpager");
        // Waits until the pager has built at least two pages and both lists hold their first 5
        // rows from the server.
        Centre.until(r, () -> pager.getChildCount() > 1 && ((ListView) ((ViewGroup) pager.getChildAt(1)).getChildAt(0)).getCount() == 5
                && ((ListView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getCount() == 5);
        assertTab(0);
        ListView jinghua = list(pager, "精华攻略 1");
        assertEquals(5, jinghua.getCount());
        // Builds row 4 through the adapter, since it need not be laid out on screen.
        View row = jinghua.getAdapter().getView(4, null, jinghua);
        assertNotNull(Centre.find(row, "精华攻略 5"));
        assertNotNull(Centre.find(row, "500"));
        assertNotNull(Centre.find(row, "2024-04-15"));

        r.click("welrivel_tv_xinshou");
        assertEquals(1, pager.getCurrentItem());
        assertTab(1);
        assertEquals(5, list(pager, "新手攻略 1").getCount());
        // A leftward swipe from x 300 to 10 moves to the next tab; running 1000 ms lets the scroll
        // settle.
        drag(pager, 300, 200, 10, 200);
        r.run(1000);
        assertEquals(2, pager.getCurrentItem());
        assertTab(2);

        ListView jinjie = list(pager, "进阶攻略 1");
        // Dragging up from y 300 to 50 at the list's end loads the next page, taking the count
        // from 5 to 7.
        drag(jinjie, 100, 300, 100, 50);
        Centre.until(r, () -> jinjie.getCount() == 7);
        assertEquals(7, jinjie.getCount());
        assertNotNull(Centre.find(jinjie.getAdapter().getView(6, null, jinjie), "进阶攻略 7"));
        // Paging one list leaves the other tab's list unchanged.
        assertEquals(5, list(pager, "新手攻略 1").getCount());
        jinjie.performItemClick(jinjie.getChildAt(0), 0, 0);
        assertEquals(SdkServer.page("guide3_1"), r.waitFor(WebviewPageActivity.class, 5000).getIntent().getStringExtra("webview_url"));
    }

    void assertTab(int selected) {
        // The selected colour is read from the app's welrivel_gonelue_nav resource so the check
        // follows that resource.
        int nav = r.app.getResources().getColor(r.app.getResources().getIdentifier("welrivel_gonelue_nav", "color", r.app.getPackageName()));
        String[] tabs = {"jinghua", "xinshou", "jinjie"};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == selected ? nav : Color.BLACK, ((TextView) r.view("welrivel_tv_" + tabs[i])).getCurrentTextColor());
            assertEquals(i == selected ? nav : Color.TRANSPARENT, ((ColorDrawable) r.view("welrivel_line_" + tabs[i]).getBackground()).getColor());
        }
    }

    /** The pager's list whose first row shows this title. */
    static ListView list(ViewPager pager, String first) {
        // Lists are matched by content, not by child index, since the pager's child order need not
        // follow the tabs.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = (ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (l.getCount() > 0 && Centre.find(l.getAdapter().getView(0, null, l), first) != null) {
                return l;
            }
        }
        throw new AssertionError("no list starting with " + first);
    }

    /** A finger put down at (x0, y0), moved in steps to (x1, y1) and lifted. */
    static void drag(View v, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each of the six steps moves a sixth of the way, 30 ms apart; for drag(pager, 300,
            // 200, 10, 200) step 1 is at x 300 - 290/6 ≈ 251.7 and step 6, the lift, at 10.
            MotionEvent e = MotionEvent.obtain(t, t + i * 30, action, x0 + (x1 - x0) * i / 6f, y0 + (y1 - y0) * i / 6f, 0);
            v.dispatchTouchEvent(e);
            // Recycled once dispatched, since obtain takes events from a shared pool.
            e.recycle();
        }
    }
}
