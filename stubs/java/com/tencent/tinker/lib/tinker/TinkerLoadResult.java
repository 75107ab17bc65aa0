/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.tinker;

import java.util.Properties;

/** What was loaded at start: the installed patch's version (its MD5) and its package meta. */
public class TinkerLoadResult {
    public String currentVersion;
    private final Properties packageConfig;

    public TinkerLoadResult(String currentVersion, Properties packageConfig) {
        this.currentVersion = currentVersion;
        this.packageConfig = packageConfig == null ? new Properties() : packageConfig;
    }

    public String getPackageConfigByName(String name) {
        return packageConfig.getProperty(name);
    }

    public String getTinkerID() {
        return packageConfig.getProperty("TINKER_ID");
    }
}
