/*
 * Walks the account centre's rows for one logged-in user against SdkServer, checking both the
 * screen and the server's Account: real-name verification, recharge limit (preset, custom and
 * switched off), profile with spinners and picker wheels, login devices, notice switch and
 * customer service link. A callback registered on SdkCenterManger collects each age the SDK
 * reports after verification. A final pass changes the server's job list, makes its limit choices
 * unavailable and sets a limit again, then reopens the centre to check that the saved job survives
 * and that the limit can still be cleared after a fetch error.
 */
package cn.welrivel.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import cn.kkk.sdk.util.PhoneInfoUtil;
import cn.welrivel.sdk.SdkCenterManger;
import cn.welrivel.sdk.WebviewPageActivity;
import com.welrivel.sdk.demo.AppRunner;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /** Jobs 20-23: real-name verification, recharge limit, user info, login devices, notice switch, customer service. */
    @Test
    public void accountRows() throws Exception {
        AccountCentre c = AccountCentre.open("infouser", "pass1234");
        SdkServer s = SdkServer.start();
        SdkServer.Account a = s.account("infouser");
        List<Integer> ages = new ArrayList<>();
        // Each reported age is appended here, so the list shows both how often the callback fired
        // and with what value.
        SdkCenterManger.getInstance().setCommon3KSdkCallBack(ages::add);

        c.tap("实名认证");
        c.r.type("welrivel_et_real_name", "张三");
        c.r.type("welrivel_et_card", "110101199003074478");
        c.tap("提交认证");
        // The first card number is rejected on the client with this toast; the second differs only
        // in its last character and is accepted.
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        c.r.type("welrivel_et_card", "110101199003074477");
        c.tap("提交认证");
        c.see("实名认证已完成");
        // The expected age is computed at run time as whole years between the birth date the test
        // takes for this card and today, so it stays right on any day.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        // Exactly one callback, carrying that age.
        assertEquals(Collections.singletonList(age), ages);
        assertTrue(SdkCenterManger.getInstance().isRealName());
        assertEquals(age, SdkCenterManger.getInstance().getUserAge());
        // The centre's real_name request carries pos "0"; the login prompt in AccountPageViewTest
        // sends "2".
        assertEquals("0", AccountCentre.sent("user", "real_name").get("pos"));
        c.r.click("welrivel_btn_ok");

        c.tap("充值限额");
        c.see("未设置");
        c.r.click("welrivel_rl_money");
        c.tap("500");
        c.see("当前额度：500");
        c.tap("确定设置");
        c.see("设置充值限额成功");
        assertEquals(500, a.chargeLimit);
        c.tap("回到个人中心");
        c.tap("充值限额");
        c.r.click("welrivel_rl_money");
        c.tap("自定义");
        ((SetLimitDialog) AppRunner.dialogs().get(AppRunner.dialogs().size() - 1)).etContentView.setText("300");
        c.tap("确定");
        c.see("当前额度：300");
        c.tap("确定设置");
        c.see("设置充值限额成功");
        assertEquals(300, a.chargeLimit);
        c.tap("回到个人中心");
        c.tap("充值限额"); // switch off, then 返回: no limit (-1)
        c.r.click("welrivel_ib_switch");
        c.r.click("welrivel_back");
        // Polled because the server is updated some time after 返回, not at the click.
        c.until(() -> a.chargeLimit == -1, "limit -1");
        c.see("完善信息");

        c.tap("完善信息");
        // The job spinner fills from the server; waiting for more than one entry keeps choose from
        // running before the list arrives.
        c.until(() -> ((Spinner) c.r.view("welrivel_job")).getCount() > 1, "job list");
        c.choose("welrivel_gender", "男");
        c.choose("welrivel_job", "上班族");
        c.r.click("welrivel_birthday");
        c.drag("welrivel_picker_year", -30);
        c.r.click("welrivel_picker_submit");
        String birthday = ((TextView) c.r.view("welrivel_tv_birthday")).getText().toString();
        // Dragging the year wheel back 30 rows must yield a birthday in the year 30 before the
        // current one.
        assertTrue(birthday, birthday.startsWith((LocalDate.now().getYear() - 30) + "-"));
        // The time picker must be gone before the area picker is opened.
        c.until(() -> !c.has("welrivel_picker_year"), "the time picker closed");
        c.r.click("welrivel_area");
        c.see("选择城市");
        c.drag("welrivel_picker_options1", 1);
        c.drag("welrivel_picker_options2", 1);
        c.r.click("welrivel_picker_submit");
        c.see("广东深圳");
        c.tap("保存");
        c.see("保存信息成功");
        // The server stores 男 as sex 1, and province and city as separate fields.
        assertEquals("1 上班族 " + birthday + " 广东 深圳",
                a.sex + " " + a.occupation + " " + a.birthday + " " + a.province + " " + a.city);
        c.tap("回到个人中心");

        c.tap("登录设备");
        // The page must show the second field of the server's first device entry.
        c.see(a.devices.get(0)[1]);
        c.r.top().onBackPressed();
        c.tap("提醒通知");
        // The switch flips whatever state was stored, so the check compares with the inverse
        // rather than a fixed value.
        boolean on = PhoneInfoUtil.getNoticeState(c.r.app);
        c.r.click("ib_notice");
        assertEquals(!on, PhoneInfoUtil.getNoticeState(c.r.app));
        c.r.top().onBackPressed();
        c.tap("联系客服");
        assertEquals(s.gmUrl, c.r.waitFor(WebviewPageActivity.class, 5000).getIntent().getStringExtra("webview_url"));

        // The account centre again, now the server's job list lacks the saved job and its limit choices fail.
        c.r.top().finish();
        // Finishing the web page returns to the centre, which is closed so it can be opened again
        // from the ball.
        c.r.run(300);
        c.r.click("welrivel_close");
        // The new job list leaves out 上班族, a null chargeLimits makes the limit fetch fail, and a
        // limit of 300 lets the later clear to -1 be seen.
        s.occupations = SdkServer.arr("学生", "自由职业", "其他");
        s.chargeLimits = null;
        a.chargeLimit = 300;
        c.openFromBall();
        c.tap("完善信息");
        c.until(() -> ((Spinner) c.r.view("welrivel_job")).getCount() > 1, "job list");
        // A saved job missing from the server's list is still shown first, and saving keeps it.
        assertEquals("上班族", ((Spinner) c.r.view("welrivel_job")).getItemAtPosition(0));
        c.tap("保存");
        c.see("保存信息成功");
        assertEquals("上班族", a.occupation);
        c.tap("回到个人中心");
        c.tap("充值限额");
        c.until(() -> "获取限额出错".equals(ShadowToast.getTextOfLatestToast()), "the fetch error");
        // Switching off still clears the limit after the fetch failed.
        c.r.click("welrivel_ib_switch");
        c.r.click("welrivel_back");
        c.until(() -> a.chargeLimit == -1, "limit -1");
        c.see("完善信息");
    }
}
