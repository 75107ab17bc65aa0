/*
 * Stand-in for the push client SDK (com.push.client), which no registry serves: only the members this
 * app calls. It registers nothing with a push service; it only records that it was set up.
 */
package com.push.client;

import android.content.Context;

public final class PushManager {
    private static boolean initialized;

    private PushManager() {}

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void init(Context context) {
        initialized = true;
    }
}
