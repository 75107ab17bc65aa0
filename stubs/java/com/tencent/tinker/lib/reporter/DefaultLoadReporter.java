/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.util.Log;

import java.io.File;

/** Told how loading the installed patch went. */
public class DefaultLoadReporter {
    private static final String TAG = "Tinker.LoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode, boolean patchDirectFind) {
        Log.i(TAG, "patch receive fail: " + errorCode);
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        Log.i(TAG, "load result: " + loadCode);
    }

    public void onLoadException(Throwable e, int errorCode) {
        Log.i(TAG, "load exception: " + errorCode, e);
    }

    public void onLoadFileMd5Mismatch(File file, int fileType) {}

    public void onLoadFileNotFound(File file, int fileType, boolean isUpgrade) {}

    public void onLoadPackageCheckFail(File patchFile, int errorCode) {}

    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {}

    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory,
                                          String currentPatchName) {}
}
