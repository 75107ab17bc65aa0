/*
 * Request for bindTaobaoAccount, and a response returning result, msg, a user id and associated
 * accounts.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.util.DesUtil;

import java.util.ArrayList;

public class TaobaoBindApi {

    public static class TaobaoBindRequest extends BaseRequest {

        private String mobile;
        private String taobaoUserId;
        private String taobaoOpenId;
        private String taobaoUserNick;

        public TaobaoBindRequest(String mobile, String taobaoUserId, String taobaoOpenId, String taobaoUserNick) {
            // Each value is encrypted before serialisation, by three different DesUtil methods:
            // the default key for mobile, encryptUserId for both ids, and encryptMobileNo for the
            // nick.
            super("bindTaobaoAccount");
            this.mobile = DesUtil.encryptWithDefaultKey(mobile);
            this.taobaoUserId = DesUtil.encryptUserId(taobaoUserId);
            this.taobaoOpenId = DesUtil.encryptUserId(taobaoOpenId);
            this.taobaoUserNick = DesUtil.encryptMobileNo(taobaoUserNick);
        }
    }

    public static class TaobaoBindResponse extends BaseResponse {
        public String result;
        public String msg;
        public String userId;
        public ArrayList<String> associatedAccounts;
    }
}
