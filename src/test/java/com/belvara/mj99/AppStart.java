package com.belvara.mj99;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the local backend up, the launcher from the manifest started in Robolectric,
 * and what the screen shows printed. -Dlink='key=value&key=value' gives the extras of a link.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHarness.server();
        Activity screen = AppHarness.start(AppHarness.launcherIntent(System.getProperty("link")));
        AppHarness.print(screen);
        for (int step = 0; step < 5; step++) {
            AppHarness.advance(4000);
            AppHarness.waitFor(() -> false, 1500);
            Activity next = AppHarness.follow(screen);
            if (next == null) {
                break;
            }
            screen = next;
            AppHarness.waitFor(() -> false, 1500);
            AppHarness.print(screen);
        }
    }
}
