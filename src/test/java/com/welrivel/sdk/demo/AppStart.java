package com.welrivel.sdk.demo;

import org.junit.Test;
import sdkserver.SdkServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, then the app from its launcher as the
 * system would, lets it run, and shows what the user sees: the texts on screen and a PNG.
 * Not a test: surefire's default includes skip it; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        SdkServer.start();
        AppRunner runner = AppRunner.launch();
        runner.run(Long.getLong("start.ms", 8000));
        System.out.println("== on screen: " + runner.top().getClass().getName());
        System.out.print(runner.screenText());
        String png = System.getProperty("start.png", "target/start-screen.png");
        runner.screenshot(png);
        System.out.println("== screenshot: " + png);
    }
}
