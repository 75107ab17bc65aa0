/*
 * Application entry class that hands startup to Tinker's loader, naming the delegate class and the
 * loader class as strings.
 */
package com.belvara.mj99.base.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApp extends TinkerApplication {

    public MyApp() {
        // The int becomes the tinkerFlags and false the tinkerLoadVerifyFlag that reach
        // TinkerAppLike's constructor.
        super(7, "com.belvara.mj99.base.tinker.TinkerAppLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public String getPackageName() {
        // stack[1] is the direct caller of getPackageName; when it is WebView code from
        // android.webkit or chromium classes, an empty name is returned instead of the real
        // package.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack != null && stack.length > 1) {
            if (stack[1].getClassName().startsWith("android.webkit")
                    || stack[1].getClassName().startsWith("com.android.org.chromium")) {
                return "";
            }
        }

        return super.getPackageName();
    }
}
