/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public final class TinkerInstaller {
    private TinkerInstaller() {}

    public static Tinker install(DefaultApplicationLike applicationLike, DefaultLoadReporter loadReporter,
                                 DefaultPatchReporter patchReporter, DefaultPatchListener listener,
                                 Class<? extends DefaultTinkerResultService> resultServiceClass) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.install(loadReporter, patchReporter, listener, resultServiceClass);
        return tinker;
    }

    /** Hands a downloaded patch to the installed listener, which checks and applies it. */
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        DefaultPatchListener listener = Tinker.with(context).getPatchListener();
        if (listener != null) {
            listener.onPatchReceived(patchLocation);
        }
    }
}
