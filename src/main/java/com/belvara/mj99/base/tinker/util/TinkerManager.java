package com.belvara.mj99.base.tinker.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belvara.mj99.util.log.LogService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * Keeps the patch attempts in prefs "tinker_share_config": one count per patch MD5, read by
 * PatchListener to stop after three tries.
 */
public class TinkerManager {
    private static final String PREFS = "tinker_share_config";
    private static final String PATCH_PATH_EXTRA = "patch_path_extra";
    private static TinkerManager instance;

    private final Context context;

    private TinkerManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized TinkerManager getInstance(Context context) {
        if (instance == null) {
            instance = new TinkerManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    /** A patch starts to be applied: counts one more attempt for it. */
    public void onPatchServiceStart(Intent intent) {
        String path = intent == null ? null : intent.getStringExtra(PATCH_PATH_EXTRA);
        String md5 = path == null ? null : SharePatchFileUtil.getMD5(new File(path));
        if (md5 != null) {
            int count = prefs().getInt(md5, 0) + 1;
            prefs().edit().putInt(md5, count).apply();
            LogService.logTinker("patch attempt %s for %s", count, md5);
        }
    }

    public void onPatchResult(boolean isUpgradePatch) {
        LogService.logTinker("patch result, isUpgradePatch: %s", isUpgradePatch);
    }

    /** A loaded patch needs no more attempts: its count is dropped. */
    public void onLoadResult() {
        TinkerLoadResult result = Tinker.with(context).getTinkerLoadResultIfPresent();
        if (result != null && result.currentVersion != null) {
            prefs().edit().remove(result.currentVersion).apply();
        }
    }
}
