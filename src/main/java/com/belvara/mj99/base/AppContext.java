package com.belvara.mj99.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the Application and the app-wide run state.
 * loaded is set once the splash is done and the main UI may be shown.
 */
public class AppContext {
    private static Application application;
    private static boolean loaded = false;
    private static boolean hostStarted = false;
    private static boolean hotFixChecked = false;
    private static int resumedCount = 0;

    public static void init(Application app) {
        if (app == null || application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedCount > 0) {
                    resumedCount--;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }

    /** True while an activity of the app is in the foreground. */
    public static boolean isResumed() {
        return resumedCount > 0;
    }

    public static boolean isHostStarted() {
        return hostStarted;
    }

    public static void setHostStarted(boolean started) {
        hostStarted = started;
    }

    public static boolean isHotFixChecked() {
        return hotFixChecked;
    }

    public static void setHotFixChecked(boolean checked) {
        hotFixChecked = checked;
    }
}
