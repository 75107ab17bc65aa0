/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.listener;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;

import java.io.File;

/** Checks a received patch before it is applied; 0 lets it through. */
public class DefaultPatchListener {
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    public int onPatchReceived(String path) {
        int code = patchCheck(path, true);
        Tinker tinker = Tinker.with(context);
        if (code == 0) {
            tinker.applyPatch(new File(path));
        } else {
            tinker.getLoadReporter().onLoadPatchListenerReceiveFail(new File(path), code, true);
        }
        return code;
    }

    public int patchCheck(String path, boolean patchDirectInstall) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            return -2;
        }
        return 0;
    }
}
