package com.belvara.mj99.network;

/**
 * 接口返回的resultStatus不在成功范围内时抛出，message形如"网络错误（%s)"，状态码紧挨在最后的")"之前
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
