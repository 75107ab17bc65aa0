/*
 * Stand-in for Tencent Tinker (hot-patch SDK), which no registry serves: only the members this app calls.
 * No code is hot-loaded on this host; a received patch is checked, stored and reported through the
 * app's own listener, reporters and result service.
 */
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
    public boolean isSuccess;
    public boolean isUpgradePatch;
    public String rawPatchFilePath;
    public long costTime;
    public Throwable e;

    @Override
    public String toString() {
        return "isSuccess:" + isSuccess + ", isUpgradePatch:" + isUpgradePatch
                + ", rawPatchFilePath:" + rawPatchFilePath + ", costTime:" + costTime;
    }
}
