package com.belvara.mj99.module.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.bus.EventSubscriber;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.LoginResultHolder;
import com.belvara.mj99.bus.event.TaobaoLoginResult;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.api.model.UserIdApi;
import com.belvara.mj99.cache.CrawlPrefs;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.cache.TrackOrderPrefs;
import com.belvara.mj99.cache.UserInfoPrefs;
import com.belvara.mj99.module.baichuan.BaichuanManager;
import com.belvara.mj99.module.crawl.ConfirmCrawlTask;
import com.belvara.mj99.module.crawl.CrawlManager;
import com.belvara.mj99.module.crawl.CrawlTask;
import com.belvara.mj99.module.crawl.DetailCrawlTask;
import com.belvara.mj99.module.crawl.ListCrawlTask;
import com.belvara.mj99.module.crawl.SettleCrawlTask;
import com.belvara.mj99.util.ErrorReporter;
import com.belvara.mj99.util.log.LogService;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

/**
 * 登陆管理器
 */

public class LoginManager {

    private CompositeSubscription compositeSubscription;
    private static LoginManager instance;
    private boolean loggingIn = false;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public boolean isLoggedIn() {
        return LoginPrefs.getInstance().isLoggedIn();
    }

    /**
     * 退出登录
     */
    public void logout(final Activity activity, final LoginCallback callback) {
        CookieSyncManager.createInstance(AppContext.getApplication());
        CookieManager.getInstance().removeAllCookie();
        UserInfoPrefs.getInstance().clear();
        LoginPrefs.getInstance().clearLogin();
        CrawlPrefs.getInstance().clear();
        TrackOrderPrefs.getInstance().clear();
        CrawlManager.cancelAll();
        if (activity != null) {
            BaichuanManager.logout(activity, new LoginCallback() {

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }
            });
        }
    }

    public void loginForResult(final BaseActivity activity, String from, String fromId, final LoginListener listener) {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityWithFrom(from, fromId, intent);
            activity.addSubscription(RxBus.getInstance().
                    observe(LoginResultHolder.class)
                    .take(1)
                    .subscribe(new EventSubscriber<LoginResultHolder>() {
                        @Override
                        protected void onEvent(LoginResultHolder result) {
                            if (result != null && result.getResult() != null)
                                listener.onLoginSuccess(result.getResult());
                            else
                                listener.onLoginError(0, "");
                        }
                    }));
        }
    }

    public void login(BaseActivity activity, LoginListener listener) {
        if (!BaichuanManager.isInitFailed() && PreloadPrefs.isUsingBaiChuanLogin())
            loginAlipay(activity, listener);
        else {
            loginTaobao(activity, listener);
        }
    }

    public void loginAlipay(Activity activity, LoginListener listener) {
        if (activity != null) {
            BaichuanManager.login(activity, listener);
        }
    }

    public void loginTaobao(final BaseActivity activity, final LoginListener listener) {
        if (activity != null) {
            activity.addSubscription(RxBus.getInstance().
                    observe(TaobaoLoginResult.class)
                    .take(1)
                    .subscribe(new EventSubscriber<TaobaoLoginResult>() {
                        @Override
                        protected void onEvent(TaobaoLoginResult result) {
                            if (listener != null) {
                                if (result != null && result.isSuccess())
                                    listener.onLoginSuccess(new LoginListener.LoginCredentials("", result.getUserId(), result.getOpenUid(), result.getNick()));
                                else
                                    listener.onLoginError(0, "");
                            }
                        }
                    }));
            Intent intent = new Intent(activity, TaobaoLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    // 登陆
    public void loadUserInfo(UserIdApi.UserIdRequest request) {
        if (request != null && ((!TextUtils.isEmpty(request.userId)
                || (!TextUtils.isEmpty(request.taobaoUserId)
                || !TextUtils.isEmpty(request.taobaoOpenId)))) && !loggingIn) {
            loggingIn = true;
            if (compositeSubscription == null) {
                compositeSubscription = new CompositeSubscription();
            }
            compositeSubscription.add(ApiClient.getInstance()
                    .call(request, UserIdApi.UserIdResponse.class)
                    .subscribe(new Observer<UserIdApi.UserIdResponse>() {
                        @Override
                        public void onError(Throwable throwable) {
                            loggingIn = false;
                            ErrorReporter.reportError("", throwable);
                        }

                        @Override
                        public void onCompleted() {
                            loggingIn = false;
                        }

                        @Override
                        public void onNext(UserIdApi.UserIdResponse response) {
                            handleUserInfo(response);
                        }

                        public void handleUserInfo(UserIdApi.UserIdResponse response) {
                            if (response != null && !TextUtils.isEmpty(response.userId)) {
                                LoginPrefs.getInstance().saveUserInfo(response);
                                syncCrawlTasks(response);
                            }
                        }

                    }));
        }
    }

    public void syncCrawlTasks(UserIdApi.UserIdResponse response) {
        boolean isMobileLogin = LoginPrefs.getInstance().isMobileLogin();
        if (!isMobileLogin) {
            ArrayList<CrawlTask> preloadList = new ArrayList<>();
            if (!TextUtils.isEmpty(PreloadPrefs.getOrderUrl())
                    && !TextUtils.isEmpty(PreloadPrefs.getOrderJs())) {
                LogService.logWeb("", new Object[0]);
                preloadList.add(new SettleCrawlTask());
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (!TextUtils.isEmpty(PreloadPrefs.getCartUrl())
                    && !TextUtils.isEmpty(PreloadPrefs.getCartJs())
                    && currentTimeMillis - CrawlPrefs.getInstance().getLastCrawlCart() >= (1000L * 60 * 60 * 24)) {
                LogService.logWeb("", new Object[0]);
                preloadList.add(new DetailCrawlTask());
            }
            int cldHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (cldHour >= 6) {
                if (!TextUtils.isEmpty(PreloadPrefs.getLevelUrl())
                        && !TextUtils.isEmpty(PreloadPrefs.getLevelJs())
                        && currentTimeMillis - CrawlPrefs.getInstance().getLastCrawlLevel() >= (1000L * 60 * 60 * 24 * 7)) {
                    LogService.logWeb("", new Object[0]);
                    preloadList.add(new ConfirmCrawlTask());
                }
                if (!TextUtils.isEmpty(PreloadPrefs.getAddressUrl())
                        && !TextUtils.isEmpty(PreloadPrefs.getAddressJs())
                        && currentTimeMillis - CrawlPrefs.getInstance().getLastCrawlAddress() >= (1000L * 60 * 60 * 24 * 7)) {
                    LogService.logWeb("", new Object[0]);
                    preloadList.add(new ListCrawlTask());
                }
            }
            if (!preloadList.isEmpty()) {
                CrawlManager.enqueueAll(preloadList);
            }
        }
    }

    public void syncAccount() {
        if (LoginManager.getInstance().isLoggedIn()) {
            UserIdApi.UserIdRequest request = new UserIdApi.UserIdRequest();
            loadUserInfo(request);
        }
    }

    public void cancelRequests() {
        loggingIn = false;
        if (compositeSubscription != null)
            compositeSubscription.clear();
    }
}
