/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;

/** Receives the result of applying a patch (extra "result") and hands it to onPatchResult. */
public abstract class DefaultTinkerResultService extends Service {
    public static final String RESULT_EXTRA = "result";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onPatchResult(PatchResult result);

    /** True when the patch now installed is not the one this process loaded, so a restart is needed. */
    public boolean checkIfNeedKill(PatchResult result) {
        Tinker tinker = Tinker.with(getApplicationContext());
        String installed = tinker.getPatchVersion();
        TinkerLoadResult loaded = tinker.getTinkerLoadResultIfPresent();
        return installed != null && (loaded == null || !installed.equals(loaded.currentVersion));
    }
}
