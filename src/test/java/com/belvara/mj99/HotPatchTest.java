package com.belvara.mj99;

import android.app.Dialog;

import com.belvara.mj99.base.tinker.util.TinkerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.LocalServer;

import static org.junit.Assert.assertTrue;

/** Hot patches the splash downloads and applies before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {

    /** A patch of this app's channel, large enough for about a hundred download progress steps. */
    private static byte[] patch() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/package_meta.txt"));
            zip.write("platform=\n".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] code = new byte[200 * 1024];
            new Random(16).nextBytes(code);
            zip.write(code);
        }
        return bytes.toByteArray();
    }

    private static boolean restartDialogShown(Dialog earlier) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog != earlier && dialog.isShowing()
                && AppHarness.texts(dialog.getWindow().getDecorView()).contains("请重启客户端！");
    }

    @Test
    public void aForcedPatchOverManyProgressStepsReachesTheRestartDialogAlsoOnASecondSplash() throws Exception {
        LocalServer server = AppHarness.server();
        byte[] patch = patch();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(patch)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        server.backend().putFile("patch-7.zip", patch);
        server.backend().setHotFix("7", server.url() + "files/patch-7.zip", md5.toString(), true);
        try {
            for (int splash = 1; splash <= 2; splash++) {
                Dialog earlier = ShadowDialog.getLatestDialog();
                AppHarness.start(AppHarness.launcherIntent(null));
                assertTrue("splash " + splash + " applies the patch and asks for a restart",
                        AppHarness.waitFor(() -> restartDialogShown(earlier), 15000));
            }
        } finally {
            server.backend().setHotFix("", "", "", false);
            TinkerHelper.cleanPatch();
        }
    }
}
