/*
 * Starts the session for LoadService. checkLogin either fetches a cookie first or goes straight to
 * syncing the account and fetching the preload parameters. A successful fetch stores the cookie,
 * rebuilds the info JSON and then runs the same sync. A failed fetch reports the error, posts
 * event type 3 on RxBus, which sends LoadActivity on to the main screen, and stops the service.
 */
package com.belvara.mj99.module.base.load;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.BasePresenter;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.IntPair;
import com.belvara.mj99.control.LoadService;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.api.model.CookieApi;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.util.ErrorReporter;
import com.belvara.mj99.util.log.LogService;

import rx.Observer;

public class LoadPresenter extends BasePresenter implements LoadView {

    private LoadService service;
    private ApiCall dataComponent;

    /**
     * The service is kept so that a cookie failure can stop it.
     */
    public LoadPresenter(@NonNull LoadService service) {
        this.dataComponent = ApiClient.getInstance();
        this.service = service;
    }

    /**
     * With a stored cookie, no network call is made at this point.
     */
    public void checkLogin() {
        if (TextUtils.isEmpty(BaseInfo.getCookie())) {
            fetchCookie();
            return;
        }
        resetSession();
    }

    /**
     * Runs only once a cookie exists, whether it was found stored or has just been fetched.
     */
    private void resetSession() {
        LoginManager.getInstance().syncAccount();
        PreloadPrefs.getInstance().fetchPreloadParams();
    }

    private void fetchCookie() {
        addSubscription(
                dataComponent.call(new CookieApi.CookieRequest(), CookieApi.CookieResponse.class)
                        .subscribe(new Observer<CookieApi.CookieResponse>() {

                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                LogService.logLoad("Load GetCookie失败");
                                ErrorReporter.reportError("getCookie", e);
                                // event type 3 tells the load screen that fetching the cookie failed
                                RxBus.getInstance().post(new IntPair(3));
                                service.stopSelf();
                            }

                            @Override
                            public void onNext(CookieApi.CookieResponse cookieResponse) {
                                LogService.logLoad("Load GetCookie成功");
                                BaseInfo.setCookie(cookieResponse.cookie);
                                BaseInfo.buildInfoJson();
                                resetSession();
                            }
                        }));
    }
}
