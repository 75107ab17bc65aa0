package com.belvara.mj99.bus.event;

import com.belvara.mj99.module.login.LoginListener;

/**
 * The outcome of the login screen: the credentials, or none when it was left without login.
 */
public class LoginResultHolder {
    private final LoginListener.LoginCredentials result;

    public LoginResultHolder() {
        this(null);
    }

    public LoginResultHolder(LoginListener.LoginCredentials result) {
        this.result = result;
    }

    public LoginListener.LoginCredentials getResult() {
        return result;
    }
}
