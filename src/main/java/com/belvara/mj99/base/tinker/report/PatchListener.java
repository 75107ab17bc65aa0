/*
 * Patch gate run by Tinker before a received patch is applied: after the default checks, it adds a
 * memory limit, a retry limit, a rule against reapplying the loaded patch, and a channel match.
 * Each stage runs only while the code is still 0, so the first failing stage decides the returned
 * code. The memory class is read once in the constructor. Attempt counts come from a multi-process
 * SharedPreferences file keyed by the patch MD5.
 */
package com.belvara.mj99.base.tinker.report;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.belvara.mj99.base.AppConfig;
import com.belvara.mj99.base.tinker.util.AppForeground;
import com.belvara.mj99.util.log.LogService;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.util.Properties;

public class PatchListener extends DefaultPatchListener
{
    private final int memoryClass;//应用可用内存上限（MB）

    public PatchListener(Context context)
    {
        super(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        LogService.logTinker("application maxMemory:" + memoryClass);
    }

    @Override
    public int patchCheck(String path, boolean patchDirectInstall)
    {
        File patchFile = new File(path);
        // Tinker's own checks run first; any nonzero code they return skips every later stage and
        // is returned unchanged.
        int returnCode = super.patchCheck(path, patchDirectInstall);
        LogService.logTinker("patchCheck[path :%s, isUpgrade: %s, returnCode: %s, file size: %d]", path, patchDirectInstall, returnCode, SharePatchFileUtil.getFileOrDirectorySize(patchFile));
        if(returnCode == 0)
        {
            //直接安装限制60MB，否则限制30MB
            if (patchDirectInstall)
            {
                // Whatever nonzero code AppForeground.checkMemory returns is passed back as is;
                // only 0 lets the patch go on.
                returnCode = AppForeground.checkMemory(62914560L, memoryClass);
            } else
            {
                returnCode = AppForeground.checkMemory(31457280L, memoryClass);
            }
        }

        if(returnCode == 0)
        {
            String md5 = SharePatchFileUtil.getMD5(patchFile);
            SharedPreferences sp = context.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS);
            // An MD5 with no entry counts as 0 attempts; the count is only read in this method,
            // never written.
            int attemptCount = sp.getInt(md5, 0);
            //重试三次则不再重试此patch
            if(attemptCount >= 3)
            {
                // Example: if the stored count for this MD5 is 3, a new delivery of the same file
                // returns -9 here before Tinker's load state is checked.
                returnCode = -9;
            }else
            {
                Tinker tinker = Tinker.with(context);
                //是当前正在运行的patch则不再重试此patch
                if(tinker.isTinkerLoaded())
                {
                    TinkerLoadResult result = tinker.getTinkerLoadResultIfPresent();
                    if (result != null) {
                        if (md5.equals(result.currentVersion)) {
                            // -8 marks a patch whose MD5 equals the version already loaded.
                            returnCode = -8;
                        }
                    }
                }
            }
        }
        //只允许当前渠道的补丁
        if (returnCode == 0) {
            Properties properties = ShareTinkerInternals.fastGetPatchPackageMeta(patchFile);
            if (properties == null) {
                // A patch without readable meta properties is rejected with the same -10 as a
                // channel mismatch.
                return -10;
            }
            String platform = properties.getProperty("platform");
            LogService.logTinker("get platform:" + platform);
            // A missing platform property is rejected just like a platform built for another
            // channel.
            if(platform == null || !platform.equals(AppConfig.channel))
            {
                return -10;
            }
        }
        return returnCode;
    }
}
