package com.welrivel.sdk.demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.view.View;
import android.view.ViewGroup;

import cn.welrivel.sdk.LoginActivity;
import naf.sdk.channel.qx.Qx;
import naf.sdk.common.components.NafWelcomeActivity;
import naf.sdk.shell.proxy.NafCommonSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Job 1: the application loads Qx (TeaAgent for toutiao); the splash shows its picture, then opens MainActivity, whose init succeeds.
     * Without a splash picture (naf_splash_pic false) the splash, with Qx no welcome proxy, opens MainActivity at once.
     */
    @Test
    public void splashOpensTheGame() throws Exception {
        SdkServer.start();
        // channelModule is read by reflection; Qx must already be the loaded module before any
        // activity runs.
        assertTrue(ReflectionHelpers.getField(NafCommonSdk.getInstance(), "channelModule") instanceof Qx);
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").get(0).msg.startsWith("init "));
        AppRunner runner = AppRunner.launch();
        NafWelcomeActivity splash = (NafWelcomeActivity) runner.top();
        View picture = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(picture.getBackground());
        // Waits up to 5 seconds for the splash to hand over; the splash's picture was checked just
        // before, while it was still on top.
        MainActivity game = runner.waitFor(MainActivity.class, 5000);
        int[] ids = {naf.sdk.R.id.login, com.welrivel.mlgj.qxhf.R.id.logout_user, com.welrivel.mlgj.qxhf.R.id.switch_user,
                com.welrivel.mlgj.qxhf.R.id.sub_data, com.welrivel.mlgj.qxhf.R.id.exit_game, com.welrivel.mlgj.qxhf.R.id.btn_pay};
        for (int id : ids) {
            assertNotNull(((Button) game.findViewById(id)).getText());
            assertTrue(game.findViewById(id).hasOnClickListeners());
        }
        // Polls initSuc every 100 ms for at most 60 seconds, so the assertion after the loop
        // reports a timeout as a failure instead of hanging.
        long end = System.currentTimeMillis() + 60000;
        while (!(Boolean) ReflectionHelpers.getField(game, "initSuc") && System.currentTimeMillis() < end) {
            runner.run(100);
        }
        assertTrue((Boolean) ReflectionHelpers.getField(game, "initSuc"));

        runner.waitFor(LoginActivity.class, 10000);
        // Editing the mutable package info changes the meta-data the next launch reads, so the
        // relaunch runs without a splash picture.
        shadowOf(runner.app.getPackageManager()).getInternalMutablePackageInfo(runner.app.getPackageName())
                .applicationInfo.metaData.putBoolean("naf_splash_pic", false);
        AppRunner plain = AppRunner.launch();
        plain.run(500);
        // After 500 ms the oldest activity the new runner holds is already MainActivity.
        assertTrue(plain.stack.get(0).get() instanceof MainActivity);
    }
}
