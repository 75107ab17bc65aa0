/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.loader.shareutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ShareTinkerInternals {
    private static final String PACKAGE_META_FILE = "assets/package_meta.txt";

    private ShareTinkerInternals() {}

    /** The TINKER_ID meta-data of the app's manifest, or null. */
    public static String getManifestTinkerID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : String.valueOf(info.metaData.get("TINKER_ID"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The package meta properties a patch zip carries, or null when it has none. */
    public static Properties fastGetPatchPackageMeta(File patchFile) {
        if (patchFile == null || !patchFile.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(patchFile)) {
            ZipEntry entry = zip.getEntry(PACKAGE_META_FILE);
            if (entry == null) {
                return null;
            }
            Properties properties = new Properties();
            try (InputStream in = zip.getInputStream(entry)) {
                properties.load(in);
            }
            return properties;
        } catch (Exception e) {
            return null;
        }
    }
}
