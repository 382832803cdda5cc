package com.welrivel.sdk.demo;

import org.junit.Test;
import sdkserver.SdkServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, then the app from its launcher as the
 * system would, lets it run, and shows what the user sees: the texts of each screen as it appears, and a PNG of the last.
 * Not a test: surefire's default includes skip it; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        SdkServer.start();
        AppRunner runner = AppRunner.launch();
        String shown = "";
        long end = System.currentTimeMillis() + Long.getLong("start.ms", 8000);
        do {
            String now = runner.top().getClass().getName() + "\n" + runner.screenText();
            if (!now.equals(shown)) {
                System.out.print("== on screen: " + now);
                shown = now;
            }
            runner.run(250);
        } while (System.currentTimeMillis() < end);
        String png = System.getProperty("start.png", "target/start-screen.png");
        runner.screenshot(png);
        System.out.println("== screenshot: " + png);
    }
}
