/*
 * Request for getExLoginCode carrying a mobile number, and a response with result and msg.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.util.DesUtil;

public class LoginCodeApi {

    public static class LoginCodeRequest extends BaseRequest {

        private String mobile;

        public LoginCodeRequest(String mobile) {
            super("getExLoginCode");
            // Encrypted with DesUtil's default key before Gson serialises or signs the request.
            this.mobile = DesUtil.encryptWithDefaultKey(mobile);
        }
    }

    public static class LoginCodeResponse extends BaseResponse {
        public String result;
        public String msg;
    }
}
