/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.loader.shareutil;

/** The versions recorded for the installed patch. */
public class SharePatchInfo {
    public String oldVersion;
    public String newVersion;

    public SharePatchInfo(String oldVersion, String newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }
}
