package com.belvara.mj99.base.tinker.util;

import android.app.Application;
import android.content.Context;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.tinker.report.PatchListener;
import com.belvara.mj99.base.tinker.report.PatchLoadReporter;
import com.belvara.mj99.base.tinker.report.PatchReporter;
import com.belvara.mj99.base.tinker.service.TinkerPatchDownLoadService;
import com.belvara.mj99.base.tinker.service.TinkerResultService;
import com.belvara.mj99.product.model.ScriptConfig;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import org.json.JSONObject;

/**
 * Sets up patching at start and hands hot-fix scripts from the server to the download service.
 */
public final class TinkerHelper {
    private static DefaultApplicationLike applicationLike;
    private static boolean enabled;
    private static boolean installed;

    private TinkerHelper() {}

    public static void setApplicationLike(DefaultApplicationLike like) {
        applicationLike = like;
    }

    public static void init() {
        installed = false;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Installs the app's listener, reporters and result service, once. */
    public static void install(DefaultApplicationLike like) {
        if (installed || !enabled) {
            return;
        }
        Application app = like.getApplication();
        TinkerInstaller.install(like, new PatchLoadReporter(app), new PatchReporter(app), new PatchListener(app),
                TinkerResultService.class);
        installed = true;
    }

    /** A response's "hotFix" block, if any, goes to applyHotFix. */
    public static void checkResult(JSONObject json) {
        JSONObject hotFix = json == null ? null : json.optJSONObject("hotFix");
        if (hotFix != null) {
            applyHotFix(new ScriptConfig(hotFix));
        }
    }

    public static boolean applyHotFix(ScriptConfig config) {
        return applyHotFix(config, false);
    }

    /**
     * Starts the download service for the script once the splash has checked for hot fixes;
     * {@code needCallback} makes the service report its end on the bus.
     */
    public static boolean applyHotFix(ScriptConfig config, boolean needCallback) {
        if (config == null || !enabled || !installed || !AppContext.isHotFixChecked()) {
            return false;
        }
        Application app = AppContext.getApplication();
        AppContext.setHostStarted(true);
        app.startService(TinkerPatchDownLoadService.createIntent(app, config, needCallback));
        return true;
    }

    public static boolean canCleanPatch() {
        return installed && Tinker.with(AppContext.getApplication()).isTinkerLoaded();
    }

    public static void cleanPatch() {
        Tinker.with(AppContext.getApplication()).cleanPatch();
    }

    /** Hands a downloaded patch to Tinker, which checks it with PatchListener and applies it. */
    public static void loadPatch(Context context, String path, String md5) {
        TinkerInstaller.onReceiveUpgradePatch(context, path);
    }
}
