package com.belvara.mj99;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.TinkerAppLike;
import com.belvara.mj99.base.tinker.service.TinkerPatchDownLoadService;
import com.belvara.mj99.base.tinker.util.TinkerHelper;
import com.belvara.mj99.module.base.load.LoadActivity;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
                AppHarness.waitFor(() -> PreloadPrefs.getPreloadItems() != null, 5000));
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

    /** A patch zip whose package meta names the app's channel, as the app's patch listener checks. */
    private static byte[] patch(String meta) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/package_meta.txt"));
            zip.write(("platform=" + com.belvara.mj99.base.AppConfig.channel + "\n" + meta).getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * The memory class a phone has (Robolectric's host says 16 MB, below what the patch listener
     * asks for); the app's patch listener, which reads it at the app's start, is installed again.
     */
    private static android.app.Application withPhoneMemoryClass() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        TinkerHelper.init();
        TinkerHelper.install(new TinkerAppLike(app, 0, false, 0, 0, null, null, null, null));
        return app;
    }

    @Test
    public void theServersHotPatchIsDownloadedAtTheStartAndStored() throws Exception {
        LocalServer server = AppHarness.server();
        android.app.Application app = withPhoneMemoryClass();
        byte[] zip = patch("version=2");
        server.backend().setHotFix("2", zip, false, false);
        try {
            startMain(null);
            assertTrue(AppHarness.waitFor(() -> md5(zip).equals(Tinker.with(app).getPatchVersion()), 5000));
        } finally {
            server.backend().setHotFix("", null, false, false);
        }
    }

    @Test
    public void aHotPatchWhoseMd5DoesNotMatchIsDownloadedButRefused() throws Exception {
        LocalServer server = AppHarness.server();
        android.app.Application app = withPhoneMemoryClass();
        String path = server.backend().setHotFix("3", patch("version=3"), false, false);
        byte[] altered = patch("version=3, altered on the way");
        server.backend().putFile(path, altered);
        try {
            startMain(null);
            java.lang.reflect.Field dir = TinkerPatchDownLoadService.class.getDeclaredField("patchDir");
            dir.setAccessible(true);
            java.io.File downloaded = new java.io.File(dir.get(null) + BaseInfo.getProductVersion() + "_3.zip");
            assertTrue(AppHarness.waitFor(() -> downloaded.length() == altered.length, 5000));
            AppHarness.waitFor(() -> false, 500);
            assertNotEquals(md5(altered), Tinker.with(app).getPatchVersion());
        } finally {
            server.backend().setHotFix("", null, false, false);
        }
    }
}
