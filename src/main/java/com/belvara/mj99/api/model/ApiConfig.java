/*
 * Holds the endpoint sets for each environment and the request and response bases that every API
 * model extends. BaseRequest snapshots device and login details at construction and signs itself.
 * BaseResponse maps the server's result status to success or an ApiException and applies any hot
 * fix on success. The active URLs default to the online set.
 */
package com.belvara.mj99.api.model;

import com.google.gson.Gson;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.util.TinkerHelper;
import com.belvara.mj99.product.model.ScriptConfig;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.network.ApiException;
import com.belvara.mj99.model.ApiClient;

import rx.Observable;

public class ApiConfig {

    public static final String DEBUG_URL_API = "http://203.0.113.38:28101";
    public static final String DEBUG_URL_REPORT = "http://203.0.113.38:28101";
    public static final String DEBUG_AVATAR_URL = "http://203.0.113.38:28080/upload/userIcon";

    public static final String DEV_URL_API = "http://203.0.113.39:28101";
    public static final String DEV_URL_REPORT = "http://203.0.113.39:28101";
    public static final String DEV_AVATAR_URL = "http://203.0.113.39:28080/upload/userIcon";

    public static final String PRE_URL_API = "http://api2.shop.example";
    public static final String PRE_URL_REPORT = "http://al.shop.example";
    public static final String PRE_AVATAR_URL = "http://m.shop.example/upload/userIcon";

    public static final String ONLINE_URL_API = "https://api.shop.example";
    public static final String ONLINE_URL_REPORT = "https://al.shop.example";
    public static final String ONLINE_AVATAR_URL = "https://m.shop.example/upload/userIcon";

    /**
     * Not final, unlike the constants above; ApiClient copies this value once at class load, so it
     * must be set before ApiClient is first used.
     */
    public static String URL_API = ONLINE_URL_API;
    public static String URL_REPORT = ONLINE_URL_REPORT;
    public static String AVATAR_URL = ONLINE_AVATAR_URL;

	public static class BaseResponse {
        public int resultStatus; /* 结果状态 */
        public String updateVersion; /* 升级版本号 */
        public String updateUrl; /* 升级apk下载链接地址 */
        public String updateTitle; /* 升级版本提示故语 */
        //增量升级
        public ScriptConfig hotFix;

        /**
         * Statuses 100 to 299 succeed: 200, 201 and 202 all emit this response after
         * TinkerHelper.applyHotFix runs with hotFix; 300 or 0 emit an ApiException whose message
         * includes the status.
         */
        public Observable toObservable() {
            Observable result;
            if (resultStatus >= 100 && resultStatus < 300) {
                TinkerHelper.applyHotFix(hotFix);
                result = Observable.just(this);
            } else {
                result = Observable.error(new ApiException(String.format("网络错误（%s)", resultStatus)));
            }
            return result;
        }
    }

    /**
     * Every field initialiser runs when a request is constructed, so device and login values
     * reflect that moment, not send time.
     */
    public static class BaseRequest {

        /**
         * Static, so Gson leaves it out of the JSON; sign() appends it to the JSON text instead.
         */
        public static final String KEY = "YOUR_API_SIGN_KEY";

        /**
         * 产品版本号
         */
        public String productVersion = BaseInfo.getProductVersion();
        /**
         * 脚本版本号
         */
        public String scriptVersion = BaseInfo.getScriptVersion();
        /**
         * 产品ID
         */
        public String productID = BaseInfo.getProductId();
        /**
         * 设备唯一标识
         */
        public String deviceToken = BaseInfo.getDeviceToken();
        /**
         * 设备操作系统和版本
         */
        public String os = BaseInfo.getOsVersion();
        /**
         * 设备型号
         */
        public String model = BaseInfo.getModel();
        /**
         * 设备联网方式
         */
        public String network = BaseInfo.getNetwork();
        /**
         * 视网膜
         */
        public String retina = BaseInfo.getRetina();
        /*
         * 显示屏幕
         */
        public String display = BaseInfo.getDisplay();
        /**
         * 渠道ID
         */
        public String channelID = BaseInfo.getChannelId();
        /*
         * 客户端设备id
         */
        public String clientID = BaseInfo.getClientId();
        /**
         * 设备ID
         */
        public String deviceId = BaseInfo.getDeviceId();
        /**
         * 用户系统设备信息
         */
        public String mobileId = BaseInfo.getMobileId();
        /**
         * cookies
         */
        public String cookie = BaseInfo.getCookie();
        /**
         * 系统登陆类型
         */
        public String loginType = LoginPrefs.getInstance().getLoginType();

        public String userId = LoginPrefs.getInstance().getUserId();

        public String nick = LoginPrefs.getInstance().getUserNick();
        /**
         * 请求操作名称
         */
        private String operationType;
        /**
         * 时间戳
         */
        private String time;
        /**
         * 校验码
         */
        private String sign;

        /**
         * time and the sign field share one clock reading; for operation likeItem at 1000 ms, time
         * is "1000" and sign is the model package's ApiClient.md5 of "likeItem1000".
         */
        public BaseRequest(String operationType) {
            this.operationType = operationType;

            long currentTime = System.currentTimeMillis();
            this.time = String.valueOf(currentTime);
            this.sign = ApiClient.md5(operationType + currentTime);
        }

        /**
         * Serialises the whole object, including subclass fields and the private operationType,
         * time and sign, then appends KEY before md5; any field changed after this call changes
         * the result, which is why it runs when the body is built.
         */
        public String sign() {
            String json = new Gson().toJson(this);
            return ApiClient.md5(json + KEY);
        }
    }
}
