package com.belvara.mj99;

import android.app.Dialog;

import com.belvara.mj99.base.AppConfig;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.api.model.HotFixApi;
import com.belvara.mj99.base.tinker.TinkerAppLike;
import com.belvara.mj99.base.tinker.util.TinkerHelper;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Hot patches the splash downloads from the server, checks and applies. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {

    /** A patch zip whose package meta names the app's channel, with codeBytes of code in it. */
    private static byte[] patch(String meta, int codeBytes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/package_meta.txt"));
            zip.write(("platform=" + AppConfig.channel + "\n" + meta).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] code = new byte[codeBytes];
            new Random(16).nextBytes(code);
            zip.write(code);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static boolean restartDialogShown(Dialog earlier) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog != earlier && dialog.isShowing()
                && AppHarness.texts(dialog.getWindow().getDecorView()).contains("请重启客户端！");
    }

    /** The app's next start over the same files: the application's own start path runs again. */
    private static void restartApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TinkerAppLike like = new TinkerAppLike(app, 0, false, 0, 0, new android.content.Intent(),
                new android.content.res.Resources[1], new ClassLoader[1], new android.content.res.AssetManager[1]);
        like.onBaseContextAttached(app);
        like.onCreate();
    }

    @Test
    public void theServersHotPatchIsStoredAtTheStartAndOnceLoadedSentItsScriptVersionAndNotOfferedAgain() throws Exception {
        LocalServer server = AppHarness.server();
        byte[] zip = patch("scriptVersion=2", 16);
        server.backend().setHotFix("2", zip, false, false);
        File downloaded = new File(BaseInfo.getCacheDir() + "patch/" + BaseInfo.getProductVersion() + "_2.zip");
        try {
            StartTest.startMain(null);
            assertTrue(AppHarness.waitFor(() -> md5(zip).equals(Tinker.with(RuntimeEnvironment.getApplication()).getPatchVersion()), 5000));

            restartApp();
            assertEquals("the loaded patch's script version", "2", new HotFixApi.HotFixRequest().scriptVersion);
            downloaded.delete();
            StartTest.startMain(null);
            AppHarness.waitFor(() -> false, 1000);
            assertFalse("not downloaded again", downloaded.exists());
        } finally {
            server.backend().setHotFix("", null, false, false);
            TinkerHelper.cleanPatch();
            restartApp();
        }
    }

    @Test
    public void aHotPatchWhoseMd5DoesNotMatchIsDownloadedButRefused() throws Exception {
        LocalServer server = AppHarness.server();
        String path = server.backend().setHotFix("3", patch("scriptVersion=3", 16), false, false);
        byte[] altered = patch("scriptVersion=3, altered on the way", 16);
        server.backend().putFile(path, altered);
        try {
            StartTest.startMain(null);
            // where the app's download service stores a patch: its cache dir, version and script version
            File downloaded = new File(BaseInfo.getCacheDir() + "patch/" + BaseInfo.getProductVersion() + "_3.zip");
            assertTrue(AppHarness.waitFor(() -> downloaded.length() == altered.length, 5000));
            AppHarness.waitFor(() -> false, 500);
            assertNotEquals(md5(altered), Tinker.with(RuntimeEnvironment.getApplication()).getPatchVersion());
        } finally {
            server.backend().setHotFix("", null, false, false);
        }
    }

    @Test
    public void aForcedPatchOverManyProgressStepsReachesTheRestartDialogAlsoOnASecondSplash() throws Exception {
        LocalServer server = AppHarness.server();
        // large enough for about a hundred download progress steps
        server.backend().setHotFix("7", patch("scriptVersion=7", 200 * 1024), true, false);
        try {
            for (int splash = 1; splash <= 2; splash++) {
                Dialog earlier = ShadowDialog.getLatestDialog();
                AppHarness.start(AppHarness.launcherIntent(null));
                assertTrue("splash " + splash + " applies the patch and asks for a restart",
                        AppHarness.waitFor(() -> restartDialogShown(earlier), 15000));
            }
        } finally {
            server.backend().setHotFix("", null, false, false);
            TinkerHelper.cleanPatch();
        }
    }
}
