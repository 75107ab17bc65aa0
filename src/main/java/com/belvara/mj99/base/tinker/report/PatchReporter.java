/*
 * Patch reporter that keeps Tinker's default handling for each patching callback and adds a log
 * line to each. Two callbacks also reach the TinkerManager singleton: the start of the patch
 * service passes its intent on, and the final result passes on whether the patch was an upgrade.
 * The manager is looked up by context on each call, not kept in a field.
 */
package com.belvara.mj99.base.tinker.report;

import android.content.Context;
import android.content.Intent;

import com.belvara.mj99.base.tinker.util.TinkerManager;
import com.belvara.mj99.util.log.LogService;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;

public class PatchReporter extends DefaultPatchReporter
{
    public PatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent)
    {
        super.onPatchServiceStart(intent);
        LogService.logTinker("onPatchServiceStart");
        // Called after super, so the default start handling has already run when the manager
        // receives the intent.
        TinkerManager.getInstance(context).onPatchServiceStart(intent);
    }

    @Override
    public void onPatchDexOptFail(File patchFile, File dexFile, String optDirectoryPath, String dexName, Throwable t, boolean isUpgrade)
    {
        super.onPatchDexOptFail(patchFile, dexFile, optDirectoryPath, dexName, t, isUpgrade);
        // t.getMessage() needs a non-null throwable; a null t would throw here after the default
        // handling has run.
        LogService.logTinker("onPatchDexOptFail[t: %s]", t.getMessage());
    }

    @Override
    public void onPatchException(File patchFile, Throwable e, boolean isUpgrade)
    {
        super.onPatchException(patchFile, e, isUpgrade);
        LogService.logTinker("onPatchException[e: %s]", e.getMessage());
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion, boolean isUpgrade)
    {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion, isUpgrade);
        LogService.logTinker("onPatchInfoCorrupted[oldVersion: %s,newVersion: %s]", oldVersion, newVersion);
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, boolean isUpgrade, int errorCode)
    {
        super.onPatchPackageCheckFail(patchFile, isUpgrade, errorCode);
        LogService.logTinker("onPatchPackageCheckFail[errorCode: %s]", errorCode);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost, boolean isUpgradePatch)
    {
        super.onPatchResult(patchFile, success, cost, isUpgradePatch);
        LogService.logTinker("Tinker.onPatchResult[success: %s, cost: %s, isUpgradePatch: %s]", success, cost, isUpgradePatch);
        // Only the upgrade flag reaches the manager; success and cost are logged but not passed
        // on, so this call alone cannot tell the manager whether patching worked.
        TinkerManager.getInstance(context).onPatchResult(isUpgradePatch);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType, boolean isUpgradePatch)
    {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType, isUpgradePatch);
        // fileType is logged as the raw number the callback received.
        LogService.logTinker("onPatchTypeExtractFail[filename: %s, fileType: %s, isUpgradePatch: %s]", filename, fileType, isUpgradePatch);
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion, boolean isUpgradePatch) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion, isUpgradePatch);
        LogService.logTinker("onPatchVersionCheckFail[patchFileVersion: %s,  isUpgradePatch: %s]", patchFileVersion, isUpgradePatch);
    }

}
