package com.belvara.mj99.bus.event;

import android.text.TextUtils;

/**
 * The outcome of the Taobao web login: the Taobao user id, open uid and nick, or nothing when
 * it was cancelled. LoginManager builds LoginCredentials("", getUserId(), getOpenUid(),
 * getNick()).
 */
public class TaobaoLoginResult {
    private final String userId;
    private final String openUid;
    private final String nick;

    public TaobaoLoginResult() {
        this(null, null, null);
    }

    public TaobaoLoginResult(String userId, String openUid, String nick) {
        this.userId = userId;
        this.openUid = openUid;
        this.nick = nick;
    }

    public boolean isSuccess() {
        return !TextUtils.isEmpty(userId) || !TextUtils.isEmpty(openUid);
    }

    /** The Taobao user id. */
    public String getUserId() {
        return userId;
    }

    /** The Taobao open uid. */
    public String getOpenUid() {
        return openUid;
    }

    /** The Taobao nick, the last field of the credentials. */
    public String getNick() {
        return nick;
    }
}
