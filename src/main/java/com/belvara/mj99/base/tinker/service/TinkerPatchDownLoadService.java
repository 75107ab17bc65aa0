/*
 * Gets a Tinker patch file for a script version onto the device and loads it. If a file with the
 * expected MD5 is already in the cache patch folder, it is loaded; otherwise it is downloaded and
 * checked again. onStartCommand reads the extras written by createIntent, and the download
 * callbacks hand off to loadScript, cleanScript or onLoadFinished, which stop the service once an
 * outcome is known. In callback mode, loadScript waits up to one minute for a FlagHolder on RxBus,
 * such as the one TinkerResultService posts, and reports progress and outcome as IntPair events.
 */
package com.belvara.mj99.base.tinker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.util.TinkerHelper;
import com.belvara.mj99.bus.EventSubscriber;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.FlagHolder;
import com.belvara.mj99.bus.event.IntPair;
import com.belvara.mj99.product.model.ScriptConfig;
import com.belvara.mj99.util.FileDownloadTask;
import com.belvara.mj99.util.log.LogService;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 * 脚本文件下载服务，用于下载并加载热修复所需的脚本Patch文件.
 * <p>
 * 热补丁支持有回调和无回调两种模式. 有回调模式会等待加载结果(超时按失败处理)，
 * 并通过事件总线通知结果；无回调模式只发起加载，随后停止服务.
 * <p>
 * 下载或加载失败时，如果需要删除且允许清除，则清除脚本文件.
 */

public class TinkerPatchDownLoadService extends Service {

    private FileDownloadTask downloadTask;

    /**
     * Built once when the class loads, so later changes to the cache dir do not move it; each
     * patch is saved here as productVersion_scriptVersion.zip.
     */
    private static final String patchDir = BaseInfo.getCacheDir() + "patch/";

    private String scriptVersion;
    private String scriptUrl;
    private String scriptMd5;

    /**
     * needCallback decides whether progress and outcome go out on RxBus and whether loading waits
     * for a result; needDelete only allows clearing the patch, always together with
     * TinkerHelper.canCleanPatch().
     */
    private boolean needCallback;
    private boolean needDelete;

    /**
     * Last progress value reported, used to drop repeats; it starts at 0, so a first report of 0
     * is dropped as well.
     */
    private int progress;

    /**
     * Holds the one-shot RxBus listener for the load result; it is cleared on timeout and in
     * onDestroy.
     */
    private CompositeSubscription subscriptions;

    /**
     * Both are set only by loadScript in callback mode, so onDestroy checks them for null before
     * removing the pending timeout.
     */
    private Runnable timeoutRunnable;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Work runs only while the host-started flag is set, and the flag is reset at once, so
        // further start commands do nothing until it is set again.
        if (AppContext.isHostStarted()) {

            AppContext.setHostStarted(false);

            needCallback = intent.getBooleanExtra("needCallback", false);
            needDelete = intent.getBooleanExtra("needDelete", false);

            scriptVersion = intent.getStringExtra("scriptVersion");
            scriptUrl = intent.getStringExtra("scriptUrl");
            scriptMd5 = intent.getStringExtra("scriptMd5");

            LogService.logLoad("Tinker加载服务开启: needCallback %s , needDelete: %s, scriptVersion: %s", needCallback, needDelete, scriptVersion);

            // 版本、地址、MD5都有时加载或下载补丁；否则按需清除脚本，或直接停止服务
            if (TextUtils.isEmpty(scriptVersion) || TextUtils.isEmpty(scriptUrl) || TextUtils.isEmpty(scriptMd5)) {
                if (needDelete && TinkerHelper.canCleanPatch()) {
                    cleanScript();
                } else {
                    stopSelf();
                }
            } else {
                // For example, product version 2.3.0 and script version 5 give 2.3.0_5.zip.
                final String patchName = buildPatchFileName(scriptVersion);
                final String patchLocation = patchDir + patchName;

                // 本地文件已存在且MD5校验通过则直接加载，否则重新下载
                if (checkScriptMd5(patchLocation)) {
                    LogService.logLoad("脚本文件已存在: %s", patchLocation);
                    loadScript(patchLocation);
                } else {
                    // Cancels an earlier download so that only the newest task's callbacks drive
                    // the outcome.
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }

                    downloadTask = new FileDownloadTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            LogService.logLoad("开始下载脚本");
                        }

                        @Override
                        protected void onProgressUpdate(final Integer... values) {
                            updateProgress(values);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            onDownloadFinished(s);
                        }

                        protected void updateProgress(final Integer... values) {
                            super.onProgressUpdate(values);

                            // Reports are sent only when the value changes: a run of 10, 10, 20
                            // logs and posts 10 and 20 once each.
                            if (values.length <= 0 || progress == values[0]) {
                                return;
                            }

                            progress = values[0];
                            LogService.logLoad("下载脚本进度: %s", progress);
                            if (needCallback) {
                                // The first value 0 marks a progress report; onLoadFinished uses
                                // IntPair(1) and IntPair(2) for the final outcome.
                                RxBus.getInstance().post(new IntPair(0, values[0]));
                            }
                        }

                        // The downloaded file is checked against the expected MD5 again. A
                        // mismatch clears the patch when clearing is allowed, and otherwise
                        // reports failure.
                        protected void onDownloadFinished(String downloadedPath) {
                            super.onPostExecute(downloadedPath);

                            boolean check = checkScriptMd5(downloadedPath);
                            LogService.logLoad("脚本文件下载完成: %s, MD5校验: %s", downloadedPath, check);
                            if (check) {
                                loadScript(downloadedPath);
                            } else if (needDelete && TinkerHelper.canCleanPatch()) {
                                cleanScript();
                            } else {
                                onLoadFinished(false);
                            }
                        }
                    };

                    // The argument order is url, target folder, then file name.
                    downloadTask.execute(scriptUrl, patchDir, patchName);
                }
            }
        }
        // If the system kills the service, it restarts it with the last intent, but the
        // host-started gate above still decides whether anything runs.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    @Nullable
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogService.logLoad("Tinker加载服务销毁");

        // Stops the download, the timeout and the result listener, so no callback can call
        // stopSelf or post events after destruction.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        subscriptions.clear();
    }

    public void addSubscription(final Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * The extra keys here must match those read in onStartCommand.
     */
    public static Intent createIntent(Context context, @NonNull ScriptConfig config, boolean needCallback) {
        final Intent intent = new Intent(context, TinkerPatchDownLoadService.class);
        intent.putExtra("needCallback", needCallback);
        intent.putExtra("scriptVersion", config.scriptVersion);
        intent.putExtra("needDelete", config.isNeedDelete());
        intent.putExtra("scriptUrl", config.scriptUrl);
        intent.putExtra("scriptMd5", config.scriptMd5);
        return intent;
    }

    /**
     * 清除补丁文件.
     */
    private void cleanScript() {
        // In callback mode a completed clear is reported as success; without callback the service
        // just stops.
        LogService.logLoad("开始清除脚本文件");
        TinkerHelper.cleanPatch();
        if (needCallback) {
            onLoadFinished(true);
        } else {
            stopSelf();
        }
    }

    /**
     * Without callback, loading starts and the service stops without waiting. With callback, the
     * timeout and the listener are registered before loadPatch is called, so a result posted right
     * away is not missed.
     */
    private void loadScript(String patchLocation) {
        LogService.logLoad("开始加载脚本文件: %s", patchLocation);

        if (needCallback) {
            // 等待加载结果，超时按失败处理
            handler = new Handler(Looper.getMainLooper());
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the field again, because a later start command may have changed it.
                    if (needCallback) {
                        LogService.logLoad("加载脚本文件超时");

                        final Map<String, String> map = new HashMap<>();
                        map.put("os", BaseInfo.getOsVersion());
                        map.put("model", BaseInfo.getModel());
                        map.put("vesrion", BaseInfo.getProductVersion());
                        MobclickAgent.onEvent(TinkerPatchDownLoadService.this, "tinker_timeout", map);

                        // Drops the listener so a late FlagHolder cannot report a second outcome
                        // after the timeout has.
                        subscriptions.clear();

                        if (needDelete && TinkerHelper.canCleanPatch()) {
                            cleanScript();
                        } else {
                            onLoadFinished(false);
                        }
                    }
                }
            };

            // 1000 × 60 = 60,000 ms, so the wait lasts one minute.
            final long timeout = 1000 * 60;

            handler.postDelayed(timeoutRunnable, timeout);
            // take(1) handles only the first FlagHolder posted by any sender after this point,
            // then ends the subscription.
            addSubscription(RxBus.getInstance()
                    .observe(FlagHolder.class)
                    .take(1)
                    .subscribe(new EventSubscriber<FlagHolder>() {
                        @Override
                        protected void onEvent(final FlagHolder flag) {
                            LogService.logLoad("加载脚本文件结果: %s", flag.getFlag());

                            // Removes the pending timeout so it cannot run after a result has
                            // arrived.
                            handler.removeCallbacks(timeoutRunnable);

                            if (flag.getFlag()) {
                                onLoadFinished(true);
                            } else if (needDelete && TinkerHelper.canCleanPatch()) {
                                cleanScript();
                            } else {
                                onLoadFinished(false);
                            }
                        }
                    }));

            TinkerHelper.loadPatch(this, patchLocation, scriptMd5);
        } else {
            TinkerHelper.loadPatch(this, patchLocation, scriptMd5);
            stopSelf();
        }
    }

    /**
     * Posts IntPair(1) for success or IntPair(2) for failure in callback mode, and stops the
     * service in both modes.
     */
    private void onLoadFinished(boolean result) {
        LogService.logLoad("加载脚本文件结束: %s", result);
        if (needCallback) {
            final int index = result ? 1 : 2;
            RxBus.getInstance().post(new IntPair(index));
        }
        stopSelf();
    }

    private boolean checkScriptMd5(final String patchLocation) {
        // An empty expected MD5 or path counts as a failed check, which leads to a download or a
        // failure.
        if (TextUtils.isEmpty(scriptMd5) || TextUtils.isEmpty(patchLocation)) {
            return false;
        }

        LogService.logLoad("MD5校验[scriptMd5： %s, patchLocation: %s]", scriptMd5, patchLocation);

        final File patchFile = new File(patchLocation);
        if (patchFile.exists()) {
            // 计算MD5
            final String fileMd5 = SharePatchFileUtil.getMD5(patchFile);
            // The comparison is an exact, case-sensitive string match against the value
            // SharePatchFileUtil computes.
            final boolean result = scriptMd5.equals(fileMd5);
            LogService.logLoad("MD5校验[scriptMd5： %s, fileMD5: %s]", scriptMd5, fileMd5);
            return result;
        }

        LogService.logLoad("MD5校验文件不存在");
        return false;
    }

    private String buildPatchFileName(String scriptVersion) {
        // Including the product version keeps a patch saved under one app version from matching
        // the name used by another.
        return BaseInfo.getProductVersion() + "_" + scriptVersion + ".zip";
    }

}
