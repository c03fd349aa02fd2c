package com.dalrolor.solar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn test -Dtest=AppStart. Launches the app at LoginActivity beside the stand-ins,
 * lets it reach the stand-in servers, and saves the screen to target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.idle(Long.getLong("app.seconds", 5) * 1000);
        System.out.println("screen: " + host.screenshot("login").getAbsolutePath());
    }
}
