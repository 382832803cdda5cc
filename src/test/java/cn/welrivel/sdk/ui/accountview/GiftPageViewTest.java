/*
 * Drives the account centre's gift page against SdkServer, whose sdkGifts array the test extends
 * before opening the page. It checks the list, each gift's detail state, and the result dialog for
 * a first claim, a repeat claim, a second gift and a gift with no stock left, then a gift that has
 * run out and the community gift. claim goes back to the list and claims a gift, dialog checks the
 * one open dialog's four texts, and text reads a TextView by resource name; all share the field r.
 */
package cn.welrivel.sdk.ui.accountview;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import cn.welrivel.sdk.WebviewPageActivity;

import com.welrivel.sdk.demo.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GiftPageViewTest {
    AppRunner r;

    /** Job 16: list, detail, claim with its code dialog and copy, claimed again; a new claim after that, a failed one, gone and community gifts. */
    @Test
    public void claimGifts() throws Exception {
        SdkServer s = SdkServer.start();
        // Copies gift 0 through its JSON string so the new entries are separate objects; 104 and
        // 105 are appended, and 105 ends up at index 4, the entry changed later.
        s.sdkGifts.put(new JSONObject(s.sdkGifts.getJSONObject(0).toString()).put("id", "104").put("name", "月卡礼包"))
                .put(new JSONObject(s.sdkGifts.getJSONObject(0).toString()).put("id", "105").put("name", "限量礼包"));
        r = Centre.open("giftuser", "礼包");
        View page = r.view("welrivel_center_view");
        // The list loads from the server, so the test waits for a remaining count to show before
        // checking it.
        Centre.until(r, () -> Centre.find(page, "剩余100个") != null);
        assertEquals("礼包", text(r.top().getWindow().getDecorView(), "welrivel_title"));
        assertNotNull(Centre.find(page, "剩余100个"));
        assertNotNull(Centre.find(page, "剩余0个"));
        assertNotNull(Centre.find(page, "社区礼包"));

        Centre.tap(r, page, "新手礼包");
        assertEquals(View.GONE, r.view("welrivel_account_bottom").getVisibility());
        assertEquals("目前可领取", text(page, "welrivel_gift_state"));
        r.view("welrivel_btn_get_gift").performClick();
        // The second click comes while the first claim is still running and only gets the
        // in-progress toast.
        r.click("welrivel_btn_get_gift");
        assertEquals("礼包在领取中...", ShadowToast.getTextOfLatestToast());
        Centre.until(r, () -> !AppRunner.dialogs().isEmpty());
        // The code in the dialog must be the one the server stored for gift 101 for this user.
        String code = s.account("giftuser").giftCodes.get("101");
        Dialog d = dialog("领取成功", "请复制礼包码，在游戏中兑换", code, "复制礼包码");
        d.findViewById(Centre.id(r, "copy_code")).performClick();
        ClipboardManager cm = (ClipboardManager) r.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制内容：" + code, ShadowToast.getTextOfLatestToast());
        // Copying also closes the dialog.
        assertFalse(d.isShowing());

        claim("新手礼包");
        // Claiming the same gift again shows the earlier code instead of a new one.
        d = dialog("您已经领取过该礼包", "礼包每人只能领取一个哦\n以下是您的礼包码", code, "复制礼包码");
        d.findViewById(Centre.id(r, "iv_close")).performClick();
        claim("月卡礼包");
        d = dialog("领取成功", "请复制礼包码，在游戏中兑换", s.account("giftuser").giftCodes.get("104"), "复制礼包码");
        d.dismiss();

        // With residual 0 on gift 105, its claim fails on the server.
        s.sdkGifts.getJSONObject(4).put("residual", 0);
        claim("限量礼包");
        d = dialog("礼包领取失败", "当前领取礼包人数比较多\n建议您稍后再试一次", "", "我知道了");
        d.findViewById(Centre.id(r, "copy_code")).performClick();
        assertFalse(d.isShowing());
        // The failure dialog's button only closes it; the clipboard still holds the earlier code.
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());

        r.click("welrivel_back");
        Centre.tap(r, page, "周末礼包");
        assertEquals("礼包发放结束", text(page, "welrivel_gift_state"));
        assertEquals("抱歉，您来晚了，礼包已发完", text(page, "welrivel_btn_get_gift"));
        // A gift that has run out shows its state and a disabled button.
        assertFalse(r.view("welrivel_btn_get_gift").isEnabled());
        r.click("welrivel_back");
        Centre.tap(r, page, "社区礼包");
        assertEquals("领取社区礼包教程", text(page, "welrivel_btn_get_gift"));
        r.click("welrivel_btn_get_gift");
        assertEquals(SdkServer.page("community"), r.waitFor(WebviewPageActivity.class, 5000).getIntent().getStringExtra("webview_url"));
    }

    /** Back to the list, open the gift's detail, claim it. */
    void claim(String name) {
        r.click("welrivel_back");
        Centre.tap(r, r.view("welrivel_center_view"), name);
        r.click("welrivel_btn_get_gift");
        Centre.until(r, () -> !AppRunner.dialogs().isEmpty());
    }

    Dialog dialog(String title, String content, String code, String button) {
        // Duplicate entries collapse in the set, so the check is that exactly one distinct dialog
        // is open.
        Set<Dialog> shown = new HashSet<>(AppRunner.dialogs());
        assertEquals(1, shown.size());
        Dialog d = shown.iterator().next();
        View v = d.getWindow().getDecorView();
        assertEquals(title, text(v, "title"));
        assertEquals(content, text(v, "content"));
        assertEquals(code, text(v, "gift_code"));
        assertEquals(button, text(v, "copy_code"));
        return d;
    }

    String text(View root, String id) {
        return ((TextView) root.findViewById(Centre.id(r, id))).getText().toString();
    }
}
