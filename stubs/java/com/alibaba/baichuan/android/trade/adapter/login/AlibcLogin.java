// Stand-in for the Alibaba Baichuan login adapter, which no public registry serves.
// It signs in no one by itself: showLogin succeeds only when the run has given it an account
// through setAccount (a test or the start command may call it); otherwise it reports a failure.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    public static final int NO_ACCOUNT = 10004;

    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static Session account;

    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the stand-in the account a later showLogin signs in; null takes it away.
     */
    public static synchronized void setAccount(String openId, String nick) {
        account = openId == null ? null : new Session(openId, nick);
    }

    public void init() {
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        Session given;
        synchronized (AlibcLogin.class) {
            given = account;
        }
        if (given != null) {
            session = given;
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure(NO_ACCOUNT, "no account");
        }
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public Session getSession() {
        return session;
    }
}
