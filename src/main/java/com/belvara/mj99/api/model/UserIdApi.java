/*
 * Request for getExUserId built in three ways, and a response with the user's profile and Alipay
 * binding fields.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.util.DesUtil;

public class UserIdApi {

    public static class UserIdRequest extends BaseRequest {

        public String taobaoUserId;
        public String taobaoOpenId;
        public String taobaoUserNick;

        /**
         * Reads the stored Taobao id, open id and nick from LoginPrefs and encrypts them;
         * loginType keeps the value captured by BaseRequest.
         */
        public UserIdRequest() {
            super("getExUserId");
            this.taobaoUserId = DesUtil.encryptUserId(LoginPrefs.getInstance().getTaobaoUserId());
            this.taobaoOpenId = DesUtil.encryptUserId(LoginPrefs.getInstance().getTaobaoOpenId());
            this.taobaoUserNick = DesUtil.encryptMobileNo(LoginPrefs.getInstance().getTaobaoUserNick());
        }

        /**
         * Overrides the loginType that BaseRequest captured from LoginPrefs and also saves it
         * there, so later requests pick it up too.
         */
        public UserIdRequest(String loginType, String taobaoUserId, String taobaoOpenId, String userNick) {
            super("getExUserId");
            this.loginType = loginType;
            LoginPrefs.getInstance().setLoginType(loginType);
            this.taobaoUserId = DesUtil.encryptUserId(taobaoUserId);
            this.taobaoOpenId = DesUtil.encryptUserId(taobaoOpenId);
            this.taobaoUserNick = DesUtil.encryptMobileNo(userNick);
        }

        /**
         * Mobile login by user id: leaves the Taobao fields null, which Gson omits from the JSON
         * by default.
         */
        public UserIdRequest(String userId) {
            super("getExUserId");
            LoginPrefs.getInstance().setLoginType("mobile");
            this.loginType = "mobile";
            this.userId = userId;
        }
    }

    public static class UserIdResponse extends BaseResponse {
        public String userId;
        public String iconUrl;
        public String nick;
        public String level;
        public String mobile;
        public String mobileBindStatus; /* 绑定手机账户状态 */
        public String alipayAccount; /* 用户绑定的支付宝账号 */
        public String needUpdateAlipay; /* 是否需要更新支付宝资料，如果是“yes”则需要更新*/
        public String haihuExtraJson;

        /**
         * True only when mobileBindStatus is "0" and needUpdateAlipay is "yes" in any letter case;
         * for example "0" with "YES" gives true, while "1" with "yes" gives false.
         */
        public boolean needsAlipayUpdate() {
            return "0".equalsIgnoreCase(mobileBindStatus) && "yes".equalsIgnoreCase(needUpdateAlipay);
        }
    }
}
