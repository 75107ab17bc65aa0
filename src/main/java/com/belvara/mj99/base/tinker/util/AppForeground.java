package com.belvara.mj99.base.tinker.util;

import com.belvara.mj99.base.AppContext;

/**
 * Foreground state and memory limits for patching.
 */
public final class AppForeground {
    /** The patch needs more memory than the app may use. */
    public static final int ERROR_MEMORY_LIMIT = -7;

    private AppForeground() {}

    /** 0 when an app with {@code memoryClassMb} MB may handle {@code bytes}, else ERROR_MEMORY_LIMIT. */
    public static int checkMemory(long bytes, int memoryClassMb) {
        return (long) memoryClassMb * 1024 * 1024 >= bytes ? 0 : ERROR_MEMORY_LIMIT;
    }

    /** True while no activity of the app is resumed. */
    public static boolean isBackground() {
        return !AppContext.isResumed();
    }
}
