package com.belvara.mj99.module.login;

/**
 * 登陆回调
 */
public interface LoginCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorMsg);

}
