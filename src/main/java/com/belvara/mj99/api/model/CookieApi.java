/*
 * Request for the getCookie operation with only the base fields, and a response returning a cookie
 * string.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;

public class CookieApi {
    public static class CookieRequest extends BaseRequest {

        public CookieRequest() {
            super("getCookie");
        }
    }

    public static class CookieResponse extends BaseResponse {
        public String cookie;
    }
}
