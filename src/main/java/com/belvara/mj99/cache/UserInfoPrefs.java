package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvara.mj99.base.AppContext;

/**
 * The stored Taobao user (id and nick) used to restore a Taobao login; kept in the same store
 * as LoginPrefs' Taobao identity.
 */
public class UserInfoPrefs {
    private static UserInfoPrefs instance;
    private final SharedPreferences prefs;

    private UserInfoPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences(LoginPrefs.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoPrefs getInstance() {
        if (instance == null) {
            instance = new UserInfoPrefs();
        }
        return instance;
    }

    public String getUserId() {
        return prefs.getString(LoginPrefs.KEY_TAOBAO_USER_ID, "");
    }

    public String getUserNick() {
        return prefs.getString(LoginPrefs.KEY_TAOBAO_USER_NICK, "");
    }

    public void clear() {
        prefs.edit().remove(LoginPrefs.KEY_TAOBAO_USER_ID).remove(LoginPrefs.KEY_TAOBAO_OPEN_ID)
                .remove(LoginPrefs.KEY_TAOBAO_USER_NICK).apply();
    }
}
