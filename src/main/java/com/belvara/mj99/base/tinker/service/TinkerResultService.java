/*
 * Handles Tinker's patch result. Failures are reported to analytics, and the success flag is
 * posted on RxBus as a FlagHolder, which TinkerPatchDownLoadService waits for. The patch service
 * process is then killed. After a successful upgrade patch the raw file is deleted, and if the
 * inherited checkIfNeedKill asks for it, the app process is killed at once when in the background
 * or at the next screen-off. A failed patch that is not an upgrade patch is cleared.
 */
package com.belvara.mj99.base.tinker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.util.AppForeground;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.FlagHolder;
import com.belvara.mj99.util.log.LogService;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // No FlagHolder is posted for a null result, so a waiting download service ends only
        // through its timeout.
        if (result == null) {
            LogService.logTinker("SampleResultService received null result!!!!");
            return;
        }

        LogService.logTinker("SampleResultService receive [result: %s]", result.toString());
        LogService.logLoad("SampleResultService receive [result: %s]", result.toString());

        if (!result.isSuccess) {
           final Map<String, String> map = new HashMap<>();
           map.put("error", String.format("SampleResultService receive [result: %s]", result.toString()));
            map.put("os", BaseInfo.getOsVersion());
            map.put("model", BaseInfo.getModel());
            map.put("vesrion", BaseInfo.getProductVersion());
           MobclickAgent.onEvent(AppContext.getApplication(), "tinker_error", map);
        }

        // Posted before the patch process is killed and before any restart, so listeners in this
        // process still receive it.
        RxBus.getInstance().post(new FlagHolder(result.isSuccess));

        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // The raw patch file is deleted only after a successful upgrade patch.
        if (result.isSuccess && result.isUpgradePatch) {
            File file = new File(result.rawPatchFilePath);
            if (file.exists()) {
                LogService.logTinker("save delete raw patch file");
                SharePatchFileUtil.safeDeleteFile(file);
            }

            // 需要重启时：在后台则直接结束进程，否则等到灭屏再结束
            if (checkIfNeedKill(result)) {
                if (AppForeground.isBackground()) {
                    LogService.logTinker("it is in background, just restart process");
                    restartProcess();
                } else {
                    LogService.logTinker("tinker wait screen to restart process");
                    new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffCallback() {
                        @Override
                        public void onScreenOff() {
                            restartProcess();
                        }
                    });
                }
            } else {
                LogService.logTinker("I have already install the newly patch version!");
            }
        }

        // 非升级补丁加载失败时清除补丁.
        if (!result.isSuccess && !result.isUpgradePatch) {
            Tinker.with(getApplicationContext()).cleanPatch();
        }
    }

    /**
     * Only kills the current process; nothing in this method starts it again.
     */
    private void restartProcess() {
        LogService.logTinker("app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Registers its receiver in the constructor; the waiter object itself is not kept anywhere.
     */
    static class ScreenOffWaiter {
        interface ScreenOffCallback {
            void onScreenOff();
        }

        ScreenOffWaiter(final Context context, final ScreenOffCallback callback) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            Receiver receiver = new Receiver(callback);

            context.registerReceiver(receiver, filter);
        }

        static class Receiver extends BroadcastReceiver {
            ScreenOffCallback callback;

            public Receiver(ScreenOffCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent counts as an empty action, which never matches screen-off.
                String action = (intent == null ? "" : intent.getAction());
                LogService.logTinker("ScreenReceiver action [%s] ", action);

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Unregisters before the callback runs, so the callback fires at most once per
                    // waiter.
                    context.unregisterReceiver(this);
                    if (this.callback != null) {
                        this.callback.onScreenOff();
                    }
                }
            }
        }
    }

}
