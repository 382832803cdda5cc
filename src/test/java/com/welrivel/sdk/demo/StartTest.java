package com.welrivel.sdk.demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.view.View;
import android.view.ViewGroup;

import naf.sdk.common.components.NafWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Job 1: the launcher splash shows its picture, then opens the game's MainActivity with its six buttons. */
    @Test
    public void splashOpensTheGame() {
        AppRunner runner = AppRunner.launch();
        NafWelcomeActivity splash = (NafWelcomeActivity) runner.top();
        View picture = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(picture.getBackground());
        MainActivity game = runner.waitFor(MainActivity.class, 5000);
        int[] ids = {naf.sdk.R.id.login, com.welrivel.mlgj.qxhf.R.id.logout_user, com.welrivel.mlgj.qxhf.R.id.switch_user,
                com.welrivel.mlgj.qxhf.R.id.sub_data, com.welrivel.mlgj.qxhf.R.id.exit_game, com.welrivel.mlgj.qxhf.R.id.btn_pay};
        for (int id : ids) {
            assertNotNull(((Button) game.findViewById(id)).getText());
            assertTrue(game.findViewById(id).hasOnClickListeners());
        }
    }
}
