/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;

/** Told how applying a patch went. */
public class DefaultPatchReporter {
    private static final String TAG = "Tinker.PatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    public void onPatchServiceStart(Intent intent) {}

    public void onPatchDexOptFail(File patchFile, File dexFile, String optDirectoryPath, String dexName,
                                  Throwable t, boolean isUpgrade) {}

    public void onPatchException(File patchFile, Throwable e, boolean isUpgrade) {
        Log.i(TAG, "patch exception", e);
    }

    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion, boolean isUpgrade) {}

    public void onPatchPackageCheckFail(File patchFile, boolean isUpgrade, int errorCode) {}

    public void onPatchResult(File patchFile, boolean success, long cost, boolean isUpgradePatch) {
        Log.i(TAG, "patch result: " + success);
    }

    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType,
                                       boolean isUpgradePatch) {}

    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion,
                                        boolean isUpgradePatch) {}
}
