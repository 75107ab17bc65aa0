package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvara.mj99.api.model.UserIdApi;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.module.login.LoginListener;

/**
 * The signed-in account: user id, nick and login type, plus the Taobao identity it was
 * signed in with.
 */
public class LoginPrefs {
    static final String PREFS_NAME = "login_prefs";
    static final String KEY_TAOBAO_USER_ID = "taobaoUserId";
    static final String KEY_TAOBAO_OPEN_ID = "taobaoOpenId";
    static final String KEY_TAOBAO_USER_NICK = "taobaoUserNick";

    private static LoginPrefs instance;
    private final SharedPreferences prefs;

    private LoginPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    public String getUserNick() {
        return prefs.getString("userNick", "");
    }

    public String getLoginType() {
        return prefs.getString("loginType", "");
    }

    public void setLoginType(String loginType) {
        prefs.edit().putString("loginType", loginType).apply();
    }

    public String getTaobaoUserId() {
        return prefs.getString(KEY_TAOBAO_USER_ID, "");
    }

    public String getTaobaoOpenId() {
        return prefs.getString(KEY_TAOBAO_OPEN_ID, "");
    }

    public String getTaobaoUserNick() {
        return prefs.getString(KEY_TAOBAO_USER_NICK, "");
    }

    /** Changes each time the account's user info is saved or cleared. */
    public String getLastUpdateExuser() {
        return prefs.getString("lastUpdateExuser", "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    public boolean isMobileLogin() {
        return "mobile".equals(getLoginType());
    }

    public void saveUserInfo(UserIdApi.UserIdResponse response) {
        if (response == null) {
            return;
        }
        prefs.edit()
                .putString("userId", response.userId == null ? "" : response.userId)
                .putString("userNick", response.nick == null ? "" : response.nick)
                .putString("lastUpdateExuser", response.userId + "@" + System.currentTimeMillis())
                .apply();
    }

    /** Keeps the Taobao identity of a Taobao login; null clears it. */
    public void saveTaobaoLogin(LoginListener.LoginCredentials credentials) {
        SharedPreferences.Editor editor = prefs.edit();
        if (credentials == null) {
            editor.remove(KEY_TAOBAO_USER_ID).remove(KEY_TAOBAO_OPEN_ID).remove(KEY_TAOBAO_USER_NICK);
        } else {
            editor.putString(KEY_TAOBAO_USER_ID, credentials.getUserId() == null ? "" : credentials.getUserId())
                    .putString(KEY_TAOBAO_OPEN_ID, credentials.getOpenUid() == null ? "" : credentials.getOpenUid())
                    .putString(KEY_TAOBAO_USER_NICK, credentials.getNick() == null ? "" : credentials.getNick());
        }
        editor.apply();
    }

    /** Signs the account out: user id, nick and login type go. */
    public void clearLogin() {
        prefs.edit().remove("userId").remove("userNick").remove("loginType")
                .putString("lastUpdateExuser", "").apply();
    }
}
