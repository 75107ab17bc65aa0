/*
 * Load reporter that logs every Tinker load callback and adds behaviour to two of them. When the
 * listener rejects a patch, it may schedule a retry, then posts a false flag on the event bus and
 * sends a tinker_error analytics event with device details. When loading finishes, the manager's
 * onLoadResult is put off until the calling thread's message queue is idle. The other overrides
 * only call the default and log.
 */
package com.belvara.mj99.base.tinker.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.util.TinkerManager;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.FlagHolder;
import com.belvara.mj99.util.log.LogService;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PatchLoadReporter extends DefaultLoadReporter {
    /**
     * Bound to the Looper of the constructing thread, so the delayed retry runs there; a thread
     * without a Looper makes this field's creation throw.
     */
    private Handler handler = new Handler();
    public PatchLoadReporter(Context context)
    {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(final File patchFile, int errorCode, boolean patchDirectFind)
    {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode, patchDirectFind);
        LogService.logTinker("onLoadPatchListenerReceiveFail[errorCode :%s, isUpgrade: %s]", errorCode, patchDirectFind);
        switch (errorCode)
        {
            // Only code -3 with patchDirectFind true schedules a retry; every other code goes
            // straight to the reporting below.
            case -3:
                //一分钟后重新安装补丁
                if(patchDirectFind)
                {
                    // The retry runs 60000 ms later with the same file path; if the listener
                    // rejects it again with -3, this callback can schedule another retry, and so
                    // on.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                        }
                    }, 1000 * 60 );
                }

                break;
        }
        LogService.logLoad("onLoadPatchListenerReceiveFail[errorCode :%s, isUpgrade: %s]", errorCode, patchDirectFind);
        // Subscribers get a FlagHolder holding false for every listener rejection, including one
        // that has just scheduled a retry.
        RxBus.getInstance().post(new FlagHolder(false));
        Map<String,String> map = new HashMap<>();
        map.put("error", String.format("onLoadPatchListenerReceiveFail [errorCode :%s, isUpgrade: %s]", errorCode, patchDirectFind));
        map.put("os", BaseInfo.getOsVersion());
        map.put("model", BaseInfo.getModel());
        map.put("vesrion", BaseInfo.getProductVersion());

        MobclickAgent.onEvent(AppContext.getApplication(), "tinker_error", map);
    }



    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost)
    {
        super.onLoadResult(patchDirectory, loadCode, cost);
        LogService.logTinker("onLoadResult[loadCode :%s, cost: %s]", loadCode, cost);
        //在消息队列空闲时处理
        Looper.getMainLooper();
        // The idle handler goes on the queue of the thread running this callback, and the manager
        // is called only once that queue has no pending messages.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
        {
            @Override
            public boolean queueIdle()
            {
                TinkerManager.getInstance(context).onLoadResult();
                // Returning false removes the idle handler after its first run, so the manager
                // gets one onLoadResult per load result.
                return false;
            }
        });
    }


    @Override
    public void onLoadException(Throwable e, int errorCode)
    {
        // From here on each override keeps the default handling by calling super first and only
        // adds a log line.
        super.onLoadException(e, errorCode);
        LogService.logTinker("onLoadException[errorCode :%s]", errorCode);
    }


    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType)
    {
        super.onLoadFileMd5Mismatch(file, fileType);
        LogService.logTinker("onLoadFileMd5Mismatch[fileType :%s]", fileType);
    }


    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isUpgrade)
    {
        super.onLoadFileNotFound(file, fileType, isUpgrade);
        LogService.logTinker("onLoadFileNotFound[fileType :%s]", fileType);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode)
    {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        LogService.logTinker("onLoadPackageCheckFail[errorCode :%s]", errorCode);
    }


    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile)
    {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
        LogService.logTinker("onLoadPatchInfoCorrupted[oldVersion :%s, newVersion :%s]", oldVersion, newVersion);
    }


    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String currentPatchName)
    {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, currentPatchName);
        LogService.logTinker("onLoadPatchVersionChanged[oldVersion :%s, newVersion :%s]", oldVersion, newVersion);
    }

}
