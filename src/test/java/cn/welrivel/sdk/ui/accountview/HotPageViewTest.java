/*
 * Drives the hot list end to end under Robolectric: a runner opened on the 热点 screen, a first page
 * of five rows checked, then two simulated pulls. The first pull puts two older entries ahead of
 * the old five, and the second ends on the last-page toast. Taps on a cover and on a sub-item must
 * then open web pages with the URLs the fake SdkServer gives for them. The drag helper feeds a
 * synthetic touch sequence straight into the pull-to-load view, and AppRunner.threadsIn is polled
 * until the cover loads finish before rows are read.
 */
package cn.welrivel.sdk.ui.accountview;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.pull.listview.XCPullToLoadMoreListView;

import com.welrivel.sdk.demo.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HotPageViewTest {
    /** Job 15: the hot list from the ball's menu, pulls down to the last page, covers and sub-items open the web page. */
    @Test
    public void hotListPullsOlderPagesAndOpensPages() throws Exception {
        AppRunner r = Centre.open("hotuser", "热点");
        XCPullToLoadMoreListView pull = r.view("welrivel_list");
        ListView list = pull.getListView();
        // Waits until the list holds five rows, so the asserts below don't race the background
        // load.
        Centre.until(r, () -> list.getCount() == 5);
        assertEquals("热点", ((TextView) r.view("welrivel_title")).getText().toString());
        assertEquals(View.GONE, r.view("welrivel_hint1").getVisibility());
        assertEquals(5, list.getCount());
        Centre.until(r, () -> AppRunner.threadsIn(IMAGE_LOADS) == 0); // the covers' loads end and hand their threads back
        assertEquals(0, AppRunner.threadsIn(IMAGE_LOADS));
        // A null convertView makes the adapter inflate a fresh row for position 0, whose texts are
        // then searched by Centre.find.
        View row0 = list.getAdapter().getView(0, null, list);
        assertNotNull(Centre.find(row0, "新版本今日上线"));
        assertNotNull(Centre.find(row0, "2024-05-10"));
        assertNotNull(Centre.find(row0, "新版本今日上线 详情"));
        assertNotNull(Centre.find(list.getAdapter().getView(4, null, list), "充值返利活动"));

        // The drag helper's Javadoc expects the list at its top, so it is scrolled to row 0 and
        // given 300 ms to settle first.
        list.setSelection(0);
        r.run(300);
        drag(pull);
        // The two new rows come first: the old first row, 新版本今日上线, is now at index 2.
        Centre.until(r, () -> list.getCount() == 7);
        assertEquals(7, list.getCount());
        assertNotNull(Centre.find(list.getAdapter().getView(0, null, list), "攻城战规则调整"));
        assertNotNull(Centre.find(list.getAdapter().getView(1, null, list), "客服时间调整 详情"));
        assertNotNull(Centre.find(list.getAdapter().getView(2, null, list), "新版本今日上线"));

        drag(pull);
        // A second pull adds nothing; the toast is the only sign, and the count stays at 7.
        Centre.until(r, () -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(7, list.getCount());

        Centre.tap(r, list, "攻城战规则调整");
        assertEquals(SdkServer.page("hot5"), r.waitFor(WebviewPageActivity.class, 5000).getIntent().getStringExtra("webview_url"));
        // Back returns to the account screen with the same list, so the sub-item can be tapped
        // next.
        r.top().onBackPressed();
        r.waitFor(AccountActivity.class, 5000);
        Centre.tap(r, list, "客服时间调整 详情");
        assertEquals(SdkServer.page("hotsub6"), r.waitFor(WebviewPageActivity.class, 5000).getIntent().getStringExtra("webview_url"));
    }

    /** ApiClient's anonymous Runnables, which the image loads run in. */
    static final String IMAGE_LOADS = "cn.welrivel.sdk.api.ApiClient$";

    /** A pull: down on the list at its top, drag well past the header's height, let go. */
    static void drag(XCPullToLoadMoreListView v) {
        // All four events share down time t and are 20 ms apart; y runs 50, 80, 350, 650 at x 100,
        // a 600 px drag ended by the UP.
        long t = SystemClock.uptimeMillis();
        int[] ys = {50, 80, 350, 650};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Each event comes from MotionEvent's pool and is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
