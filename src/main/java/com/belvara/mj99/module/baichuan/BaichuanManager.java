/*
 * Wraps the AlibcTradeSDK and AlibcLogin in static methods for SDK setup, login and logout,
 * session lookups, and opening trade pages inside a TWebView. A login runs as login, which first
 * logs out any live session, then startLogin, which stores the pending listener in loginCallback
 * and opens the SDK login screen. One static timeoutHandler is shared by the login countdown
 * (message 100, started in onActivityResult) and the logout countdown (message 200), so starting
 * either one cancels the other. The initFailed flag is raised by an init failure, by a repeated
 * login call or by a failed trade page, and is read through isInitFailed.
 */
package com.belvara.mj99.module.baichuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.belvara.mj99.module.login.LoginCallback;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.util.log.LogService;
import com.belvara.mj99.widget.TWebView;

public class BaichuanManager {
    /**
     * Set true by an init failure, by login being called again before a success or a code-10003
     * failure resets loginFailCount, and by AlibcTrade.show returning -1; set false only by init
     * success or setInitFailed.
     */
    private static boolean initFailed;
    /**
     * Listener of the login in progress, or null once it has been answered or timed out; a
     * non-null value is what makes onActivityResult start the login countdown.
     */
    private static LoginListener loginCallback;

    /**
     * Holds whichever countdown was started last and is nulled by releaseTimeoutHandler.
     */
    private static Handler timeoutHandler;
    /**
     * Counts login calls since the last reset; login raises initFailed when it finds this at 1 or
     * more.
     */
    private static int loginFailCount = 0;

    /**
     * Removes both countdown messages from the current handler and drops it, so a message still
     * queued there won't fire; does nothing when no countdown exists.
     */
    private static void releaseTimeoutHandler() {
        if (timeoutHandler != null) {
            LogService.logWeb("百川Timeout releaseHandler");
            timeoutHandler.removeMessages(100);
            timeoutHandler.removeMessages(200);
            timeoutHandler = null;
        }
    }

    /**
     * The outcome arrives later through the callback and only updates initFailed, so nothing here
     * waits for setup to finish.
     */
    public static void init(Context context) {
        try {
            AlibcTradeSDK.asyncInit(context, new AlibcTradeInitCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                    LogService.logWeb("百川初始化失败，关闭百川，code: %s, message: %s", code, msg);
                }

                @Override
                public void onSuccess() {
                    initFailed = false;
                    LogService.logWeb("百川初始化成功");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loginCallback is stored before showLogin so onActivityResult can tell a login is pending and
     * start its countdown. Both SDK callbacks clear it, which also stops the countdown from
     * reporting a timeout afterwards; a reported timeout clears it too, and an SDK answer after
     * that is not passed on.
     */
    private static void startLogin(final Activity activity, final LoginListener listener) {
        // Without an activity the listener fails at once, and no login screen or countdown is
        // started.
        if (activity == null) {
            try {
                if (listener != null) {
                    listener.onLoginError(0, "activity null");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onLoginError(0, ex.getMessage());
                }
            }
            return;
        }
        try {
            LogService.logWeb("百川登录跳转");
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            if (alibcLogin != null) {
                alibcLogin.init();
                loginCallback = listener;
                alibcLogin.showLogin(activity, new AlibcLoginCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            LogService.logWeb("百川登录成功");
                            // A success clears the repeat counter, so the next login call does not
                            // raise initFailed.
                            loginFailCount = 0;
                            if (listener != null && loginCallback == listener) {
                                // Credentials come from the SDK session read after success; a null
                                // session reaches the listener as an error instead.
                                Session session = AlibcLogin.getInstance().getSession();
                                if (session != null) {
                                    LogService.logWeb("百川登录成功，openId: %s, nick: %s", session.openId, session.nick);
                                    listener.onLoginSuccess(new LoginListener.LoginCredentials("baichuan", "", session.openId, session.nick));
                                } else {
                                    LogService.logWeb("百川登录成功，Session为空");
                                    listener.onLoginError(0, "Session为空");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loginCallback = null;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        try {
                            LogService.logWeb("百川登录失败， code: %s, message: %s", code, msg);
                            // On failure only code 10003 clears the counter; any other failure
                            // leaves it at 1, so the next login call raises initFailed.
                            if (code == 10003) {
                                loginFailCount = 0;
                            }
                            if (listener != null && loginCallback == listener) {
                                listener.onLoginError(code, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loginCallback = null;
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onLoginError(0, ex.getMessage());
            }
        }
    }

    /**
     * With a live session it logs out first and then starts the new login whether the logout
     * succeeds, fails or times out; otherwise it starts the login directly. Example: the first
     * call moves loginFailCount from 0 to 1; if neither a success nor code 10003 resets it, the
     * next call finds 1, sets initFailed, resets to 0 and counts itself as 1 again.
     */
    public static void login(final Activity activity, final LoginListener listener) {
        if (activity == null && listener == null) {
            return;
        } else if (activity == null) {
            try {
                listener.onLoginError(0, "activity null");
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.onLoginError(0, ex.getMessage());
            }
            return;
        }

        try {
            LogService.logWeb("唤起百川登录");
            if (loginFailCount >= 1) {
                initFailed = true;
                LogService.logWeb("百川登录，登录错误，关闭百川");
                loginFailCount = 0;
            }
            loginFailCount++;
            if (isLoggedIn()) {
                logout(activity, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        startLogin(activity, listener);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        startLogin(activity, listener);
                    }
                });
            } else {
                startLogin(activity, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onLoginError(0, ex.getMessage());
            }
        }
    }

    /**
     * Forwards activity results to the SDK's CallbackContext. If a login is pending, it first
     * starts a 5000 ms countdown on a handler bound to the calling thread's looper. The listener
     * then gets a timeout error unless an SDK callback has already cleared loginCallback.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (loginCallback != null) {
            releaseTimeoutHandler();
            LogService.logWeb("百川登录Timeout 开启倒计时");
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Dropping the handler first means any later countdown starts on a fresh
                    // handler; no timeout is reported when the activity is gone or finishing.
                    releaseTimeoutHandler();

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (loginCallback != null && msg.what == 100) {
                        loginCallback.onLoginError(0, "login time out");
                        loginCallback = null;
                        LogService.logWeb("百川登录Timeout");
                    }
                }
            };
            timeoutHandler.sendEmptyMessageDelayed(100, 5000);
        }

        // Uses the overload with the activity only while the activity is still live.
        if (activity != null && !activity.isFinishing()) {
            CallbackContext.onActivityResult(activity, requestCode, resultCode, data);
        } else {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads loadUrl into the given web view through AlibcTrade.show, reusing the view's own
     * WebViewClient and WebChromeClient; trade results are only logged. Returns at once if the
     * activity or view is missing or the URL is empty.
     */
    public static void showTradePage(Activity activity, TWebView webView, String loadUrl) {
        try {
            if (activity == null || webView == null || TextUtils.isEmpty(loadUrl)) {
                return;
            }
            LogService.logWeb("使用百川WEB，loadUrl: %s", loadUrl);
            int flag = AlibcTrade.show(activity, webView, webView.getWebViewClient(),
                    webView.getWebChromeClient(), new AlibcPage(loadUrl), null, null, null,
                    new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(TradeResult tradeResult) {
                            LogService.logWeb("使用百川WEB，交易成功， payResult: %s, resultType: %s", tradeResult.payResult, tradeResult.resultType);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogService.logWeb("使用百川WEB，交易失败， code: %s, message: %s", code, msg);
                        }
                    });
            LogService.logWeb("使用百川WEB，flag: %s", flag);
            // A return of -1 marks the SDK unusable through initFailed; other values are only
            // logged.
            if (flag == -1) {
                initFailed = true;
                LogService.logWeb("使用百川WEB出错");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs out with a 10000 ms guard: the SDK answer or the timeout, whichever comes first,
     * reaches callback, and timedOut drops an SDK answer that comes after a reported timeout.
     * Starting this countdown cancels a running login countdown, because both share
     * timeoutHandler.
     */
    public static void logout(final Activity activity, final LoginCallback callback) {
        if (activity == null && callback == null) {
            return;
        } else if (activity == null) {
            try {
                callback.onFailure(0, "activity null");
            } catch (Exception ex) {
                ex.printStackTrace();
                callback.onFailure(0, ex.getMessage());
            }
            return;
        }
        try {
            LogService.logWeb("百川注销");
            final AlibcLogin mAlibcLogin = AlibcLogin.getInstance();
            if (mAlibcLogin != null) {
                mAlibcLogin.init();
                releaseTimeoutHandler();
                LogService.logWeb("百川注销Timeout 开启倒计时");
                // A one-element array lets the handler and the anonymous callback share a mutable
                // flag.
                final boolean[] timedOut = new boolean[1];
                timeoutHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        releaseTimeoutHandler();
                        LogService.logWeb("百川注销Timeout");

                        // When it returns here timedOut stays false, so a later SDK answer is
                        // still passed on.
                        if (activity == null || activity.isFinishing() || msg.what != 200 || callback == null) {
                            return;
                        }

                        timedOut[0] = true;
                        callback.onFailure(0, "logout time out");
                    }
                };
                timeoutHandler.sendEmptyMessageDelayed(200, 10000);
                mAlibcLogin.logout(activity, new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (timedOut[0]) {
                            return;
                        }
                        // Cancels the countdown so it can't report a timeout after this answer.
                        releaseTimeoutHandler();
                        LogService.logWeb("百川注销成功");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (timedOut[0]) {
                            return;
                        }
                        releaseTimeoutHandler();
                        LogService.logWeb("百川注销出错，code: %s, message: %s", code, msg);
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            } else {
                // No SDK instance: the callback fails at once, and no countdown has been started.
                if (callback != null) {
                    callback.onFailure(0, "alibcLogin null");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onFailure(0, ex.getMessage());
            }
        }
    }

    /**
     * getOpenId returns an empty string when the SDK instance or session is missing or a lookup
     * throws, so each of those cases reads as logged out.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getOpenId());
    }

    public static String getOpenId() {
        try {
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            if (alibcLogin != null) {
                Session session = alibcLogin.getSession();
                if (session != null) {
                    return session.openId;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Same lookup as getOpenId, but for the nickname; returns an empty string when no session is
     * available or a lookup throws.
     */
    public static String getNick() {
        try {
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            if (alibcLogin != null) {
                try {
                    Session session = alibcLogin.getSession();
                    if (session != null) {
                        return session.nick;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isInitFailed() {
        return initFailed;
    }

    /**
     * Apart from a successful init, setting false here is the only way to clear the flag.
     */
    public static void setInitFailed(boolean initFailed) {
        BaichuanManager.initFailed = initFailed;
    }

}
