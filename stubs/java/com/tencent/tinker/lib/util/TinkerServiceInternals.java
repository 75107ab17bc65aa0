/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.util;

import android.content.Context;

public final class TinkerServiceInternals {
    private TinkerServiceInternals() {}

    /** Patches are applied in the app's own process here, so there is no patch process to end. */
    public static void killTinkerPatchServiceProcess(Context context) {}
}
