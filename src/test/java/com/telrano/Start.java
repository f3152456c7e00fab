/*
 * Steps are split on semicolons, trimmed and skipped when blank. Each one runs on the same host,
 * and its own text names the screen that is shown after it. print makes the host print each
 * screen.
 */
package com.telrano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (see README): opens the launcher activity, then runs the
 * steps given in -Dsteps, printing each screen and writing a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() {
        AppHost host = new AppHost();
        host.print = true;
        host.start().show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                host.step(step.trim()).show(step.trim());
            }
        }
    }
}
