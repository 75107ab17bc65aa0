package com.belvara.mj99;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.module.base.load.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the manifest's launcher, the splash, the main screen with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static MainActivity startMain(String link) throws Exception {
        // screens an earlier start opened and the test did not follow are left behind
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity load = AppHarness.start(AppHarness.launcherIntent(link));
        assertTrue(load instanceof LoadActivity);
        assertTrue("the splash opens the main screen",
                AppHarness.waitFor(() -> {
                    AppHarness.advance(500);
                    return shadowOf(load).peekNextStartedActivity() != null;
                }, 15000));
        Activity main = AppHarness.follow(load);
        assertTrue(main instanceof MainActivity);
        assertTrue(load.isFinishing());
        return (MainActivity) main;
    }

    @Test
    public void launcherReachesMainWithBothTabsAndBackTwiceExits() throws Exception {
        LocalServer server = AppHarness.server();
        MainActivity main = startMain(null);
        assertTrue("the splash's load service fetched a cookie",
                AppHarness.waitFor(() -> !server.backend().getIssuedCookies().isEmpty(), 5000));
        assertTrue("then it cached the preload config",
                AppHarness.waitFor(() -> PreloadPrefs.getAdBlockerList() != null, 5000));
        Activity home = AppHarness.currentTab(main);
        assertTrue(home instanceof ItemListActivity);
        assertTrue(home.getIntent().getBooleanExtra("isMain", false));

        main.findViewById(R.id.label_2).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.currentTab(main) instanceof MineHomeActivity);
        assertTrue(main.findViewById(R.id.label_2).isSelected());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse("one back only warns", main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue("a second back within 2 s exits", main.isFinishing());
    }

    @Test
    public void serverTabFlagShowsABadgeThatATapClearsOnTheServer() throws Exception {
        LocalServer server = AppHarness.server();
        server.backend().setTabFlags("", "tab_mine");
        MainActivity main = startMain(null);
        View badge = main.findViewById(R.id.tab_flag_2);
        assertTrue(AppHarness.waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000));

        main.findViewById(R.id.label_2).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue("the tap cleared the flag on the server",
                AppHarness.waitFor(() -> server.backend().getTabFlags("").isEmpty(), 5000));
        assertTrue("the tab switch was reported",
                AppHarness.waitFor(() -> server.backend().getReports().stream()
                        .anyMatch(r -> "tab*b".equals(r.get("p1")) && "1".equals(r.get("p2"))), 5000));
    }

    @Test
    public void aFailedCookieFetchIsReportedAndTheSplashGoesOn() throws Exception {
        LocalServer server = AppHarness.server();
        server.backend().setFailing("getCookie", true);
        try {
            // the next error fills the batch of 100, which is then sent to the server
            AppPrefs.getInstance().setSaveReportErrorCount(99);
            startMain(null);
            assertTrue("the failure reached the server's error report",
                    AppHarness.waitFor(() -> server.backend().getErrorReports().stream()
                            .anyMatch(e -> e.contains("operationType:getCookie")), 5000));
            assertEquals(0, AppPrefs.getInstance().getSaveReportErrorCount());
        } finally {
            server.backend().setFailing("getCookie", false);
        }
    }
}
