package com.callevex.tvseries;

import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its splash screen against the backend stand-in and
 * follows the steps in -Dsteps, separated by ";": wait:MS, key:NAME (a KeyEvent name without
 * KEYCODE_, e.g. DPAD_DOWN, MENU, BACK), click:ID, text:ID:TEXT, back. At the splash, after the start and after each
 * step it prints the screen's activity and visible texts and saves target/screens/NN.png.
 * Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /**
     * Runs as a test only because Robolectric needs a test runner.
     */
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        try {
            show(app.launch(), 0, "splash");
            show(app.waitFor(5000), 1, "start");
            // No steps means only the splash and start screenshots are taken.
            String steps = System.getProperty("steps", "");
            // 00 and 01 are taken; steps are numbered from 02.
            int n = 2;
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                // Limit 3, so a text may hold ":". For example, text:ID:a:b types "a:b".
                String[] p = step.trim().split(":", 3);
                switch (p[0]) {
                    case "wait":
                        app.waitFor(Long.parseLong(p[1]));
                        break;
                    case "key":
                        // Each step waits before its screenshot: 300 ms after a key or text, 500
                        // ms after back, 1000 ms after a click.
                        app.key(KeyEvent.keyCodeFromString("KEYCODE_" + p[1])).waitFor(300);
                        break;
                    case "click":
                        app.click(p[1]).waitFor(1000);
                        break;
                    case "text":
                        app.type(p[1], p[2]).waitFor(300);
                        break;
                    case "back":
                        app.back().waitFor(500);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step " + step);
                }
                show(app, n++, step.trim());
            }
        } finally {
            app.stop();
        }
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        // Two digits up to 99; later steps get three.
        File png = new File(String.format("target/screens/%02d.png", n));
        app.screenshot(png);
        System.out.println("[" + n + "] " + step + " -> " + app.describe() + "  (" + png + ")");
    }
}
