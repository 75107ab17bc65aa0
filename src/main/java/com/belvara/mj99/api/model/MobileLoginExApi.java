/*
 * Request for mobileLoginEx with a mobile number and code, and a response returning result, msg, a
 * user id and associated accounts.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.util.DesUtil;

import java.util.ArrayList;

public class MobileLoginExApi {

    public static class MobileLoginExRequest extends BaseRequest {

        private String mobile;
        private String code;
        private String force;

        public MobileLoginExRequest(String mobile, String code, boolean force) {
            super("mobileLoginEx");
            // Only the mobile is encrypted; code goes out as given, and force is sent as "YES" or
            // "NO", not the "1"/"0" form used by likeItem.
            this.mobile = DesUtil.encryptWithDefaultKey(mobile);
            this.code = code;
            this.force = force ? "YES" : "NO";
        }
    }

    public static class MobileLoginExResponse extends BaseResponse {
        public String result;
        public String msg;
        public String userId;
        public ArrayList<String> associatedAccounts;
    }
}
