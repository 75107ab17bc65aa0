/*
 * Application delegate run by Tinker: when the base context attaches, it installs MultiDex and
 * sets up the Tinker helper, and later onCreate starts app-wide services. That setup runs only in
 * a process whose pid and name match an entry with the package name among the running processes.
 * Processes with other names, or a device that returns no process list, skip it. Low memory
 * re-runs control config init. The delegate also forwards activity lifecycle callback registration
 * to the real Application.
 */
package com.belvara.mj99.base.tinker;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.push.client.PushManager;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.util.TinkerHelper;
import com.belvara.mj99.control.ControlConfig;
import com.belvara.mj99.module.baichuan.BaichuanManager;
import com.belvara.mj99.util.DebugSettings;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.List;

public class TinkerAppLike extends DefaultApplicationLike{

    private static final String WECHAT_SHARE_APP_ID = "YOUR_WECHAT_APP_ID";

    private final static String PARTNER_ID = "YOUR_PARTNER_ID";
    private final static String APP_ID = "YOUR_APP_ID";
    private final static String APP_KEY = "YOUR_APP_KEY";

    public TinkerAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent, resources, classLoader, assetManager);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(isProcess(getApplication().getPackageName()))
        {
            DebugSettings.applyServerUrls();
            AppContext.init(getApplication());
            BaseInfo.init(getApplication());

            BaichuanManager.init(getApplication());

            // The guard keeps the push client from being initialised a second time if it is
            // already set up.
            if (!PushManager.isInitialized(getApplication()))
            {
                PushManager.init(getApplication());
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This runs on every low-memory callback, not only once.
        ControlConfig.init();
    }

    //检测是否为当前app进程
    private boolean isProcess(String processName)
    {
        // Returns true only when one entry has both this process's pid and the given name; a null
        // list from getRunningAppProcesses yields false, so onCreate then skips all its setup.
        ActivityManager am = (ActivityManager) getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == android.os.Process.myPid() && processName.equals(processInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base)
    {
        super.onBaseContextAttached(base);
        // MultiDex is installed first, before the helper calls below can touch classes that live
        // in a secondary dex.
        MultiDex.install(base);
        // AppContext is set here because onCreate has not run yet; onCreate sets it again in the
        // main process.
        AppContext.init(getApplication());
        TinkerHelper.setApplicationLike(this);
        TinkerHelper.init();
        TinkerHelper.setEnabled(true);
        // install gets this delegate, the same one already handed to setApplicationLike, and runs
        // only after init and setEnabled(true).
        TinkerHelper.install(this);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks)
    {
        // Goes to the real Application, because the delegate is not an Application itself.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
