/*
 * Turns an incoming deep-link URI into an in-app screen. It reports the link through ApiClient and
 * has DeepLinkRouter parse it into a SkipEvent. If that event asks for login and nobody is logged
 * in, the user is sent through loginWith first. Every branch ends with finish() after opening the
 * target, or after starting the launcher when opening fails or login errors.
 */
package com.belvara.mj99;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.control.DeepLinkRouter;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.util.log.LogService;

public class LinkTaoFenActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();

        final String eventType = "wp*t";
        final String host = uri.getHost();
        String id = uri.getQueryParameter("id");
        ApiClient.report("c", eventType, "*" + host, "", "", id, null);
        boolean isLoaded = AppContext.isLoaded();
        LogService.logWeb("LinkTaoFenActivity.onCreate， uri：%s, isLoad: %s", uri.toString(), isLoaded);
        // Same "*" + host string as the report above, e.g. host "item" gives "*item". It is passed
        // on to openTarget so routing is tagged with the link's host.
        final String eventTypeEx = "*" + host;
        final SkipEvent skipEvent = DeepLinkRouter.parseLink(uri, "web");
        // 处理需要登录情况
        if (skipEvent != null && "yes".equalsIgnoreCase(skipEvent.needLogin)
                && !LoginManager.getInstance().isLoggedIn()) {
            // Both callbacks finish the activity. A login error goes straight to the launcher
            // without trying the target.
            loginWith(eventType, eventTypeEx, new LoginListener() {
                @Override
                public void onLoginSuccess(LoginCredentials credentials) {
                    boolean success = DeepLinkRouter.openTarget(LinkTaoFenActivity.this, isLoaded, eventType, eventTypeEx, skipEvent);
                    if (!success) {
                        DeepLinkRouter.startLauncher(LinkTaoFenActivity.this);
                    }
                    finish();
                }

                @Override
                public void onLoginError(int code, String message) {
                    DeepLinkRouter.startLauncher(LinkTaoFenActivity.this);
                    finish();
                }
            });
        } else {
            // Runs when the event needs no login, the user is already logged in, or parseLink
            // returned null. On a false result the launcher is started instead.
            boolean success = DeepLinkRouter.openTarget(LinkTaoFenActivity.this, isLoaded, eventType, eventTypeEx, skipEvent);
            if (!success) {
                DeepLinkRouter.startLauncher(LinkTaoFenActivity.this);
            }
            finish();
        }

    }


}
