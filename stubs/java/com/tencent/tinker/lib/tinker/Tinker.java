/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The patch state of this app: the installed patch lives in files/tinker/patch.apk with its MD5 in
 * files/tinker/version; it counts as loaded from the next start on.
 */
public class Tinker {
    private static Tinker instance;

    private final Context context;
    private final File patchDirectory;
    private DefaultLoadReporter loadReporter;
    private DefaultPatchReporter patchReporter;
    private DefaultPatchListener listener;
    private Class<? extends DefaultTinkerResultService> resultService;
    private TinkerLoadResult loadResult;

    private Tinker(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.patchDirectory = new File(this.context.getFilesDir(), "tinker");
    }

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker(context);
        }
        return instance;
    }

    void install(DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter,
                 DefaultPatchListener listener, Class<? extends DefaultTinkerResultService> resultService) {
        long start = SystemClock.elapsedRealtime();
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.listener = listener;
        this.resultService = resultService;
        String version = getPatchVersion();
        loadResult = version == null ? null : new TinkerLoadResult(version,
                ShareTinkerInternals.fastGetPatchPackageMeta(new File(patchDirectory, "patch.apk")));
        loadReporter.onLoadResult(patchDirectory, version == null ? -2 : 0, SystemClock.elapsedRealtime() - start);
    }

    public boolean isTinkerLoaded() {
        return loadResult != null;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return loadResult;
    }

    /** Space the patch files take, in KB. */
    public long getTinkerRomSpace() {
        return SharePatchFileUtil.getFileOrDirectorySize(patchDirectory) / 1024;
    }

    public DefaultLoadReporter getLoadReporter() {
        return loadReporter;
    }

    public DefaultPatchListener getPatchListener() {
        return listener;
    }

    /** Removes the installed patch. */
    public void cleanPatch() {
        SharePatchFileUtil.safeDeleteFile(new File(patchDirectory, "patch.apk"));
        SharePatchFileUtil.safeDeleteFile(new File(patchDirectory, "version"));
    }

    /** Stores a checked patch and reports the result to the patch reporter and the result service. */
    public void applyPatch(File patchFile) {
        long start = SystemClock.elapsedRealtime();
        patchReporter.onPatchServiceStart(new Intent().putExtra("patch_path_extra", patchFile.getAbsolutePath()));
        PatchResult result = new PatchResult();
        result.isUpgradePatch = true;
        result.rawPatchFilePath = patchFile.getAbsolutePath();
        try {
            patchDirectory.mkdirs();
            copy(patchFile, new File(patchDirectory, "patch.apk"));
            try (OutputStream out = new FileOutputStream(new File(patchDirectory, "version"))) {
                out.write(SharePatchFileUtil.getMD5(patchFile).getBytes("UTF-8"));
            }
            result.isSuccess = true;
        } catch (Exception e) {
            result.e = e;
            patchReporter.onPatchException(patchFile, e, true);
        }
        result.costTime = SystemClock.elapsedRealtime() - start;
        patchReporter.onPatchResult(patchFile, result.isSuccess, result.costTime, true);
        if (resultService != null) {
            context.startService(new Intent(context, resultService)
                    .putExtra(DefaultTinkerResultService.RESULT_EXTRA, result));
        }
    }

    /** The MD5 of the installed patch, or null when none is installed. */
    public String getPatchVersion() {
        File version = new File(patchDirectory, "version");
        if (!version.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(version)) {
            byte[] bytes = new byte[(int) version.length()];
            int n = in.read(bytes);
            return new String(bytes, 0, Math.max(n, 0), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
