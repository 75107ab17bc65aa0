/*
 * Holds the rebate configuration the server sends and turns its raw string fields into usable
 * values. FanliConfig stores everything as strings. Its getters convert flag strings to booleans
 * or ints through ParseUtils, and decrypt the script and URL fields with DesUtil and the shared
 * KEY, anew on each call. FanliMessages returns built-in Chinese notice templates with %nick and
 * %time placeholders whenever the server text is empty. KeywordRule pairs a keyword with RegexRule
 * entries of a regex and a script. PreloadParamsRequest names the "queryPreloadParams" action and
 * carries one visit value.
 */
package com.belvara.mj99.api.model;

import android.text.TextUtils;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.util.DesUtil;
import com.belvara.mj99.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class RebateConfig {

    // Key for decrypting the encrypted script and URL fields sent by the server (a placeholder of
    // DESede's 24-byte key size; the local backend encrypts with the same).
    private static final String KEY = "REPLACE_WITH_CONFIG_KEY_";
    /**
     * Every field is public and holds exactly what the response carried, so the encrypted script
     * and URL fields hold ciphertext and must be read through their getters. Fields with no
     * accessor here, such as alipayUrls, alipayJs, pasteboardKey, hotRegex or bcRegex, are read
     * raw by whoever uses them.
     */
    public static class FanliConfig extends BaseResponse {

        public String taobaoRegex;
        public String taobaoRegexIndex;
        public String taobaoMatchText;
        public String isShowSearchCourse;
        public String isInterceptTaoLogin;
        public String interceptTaoLoginRegex;
        public String hostWhiteRegex;
        public String schemeWhitelist;
        public String hotRegex;
        public String mobileRegex;
        public String orderRegex;
        public String jdItemDetailRegex;

        public String isInterceptAlipay;
        public ArrayList<String> alipayUrls;
        public String alipayJs;
        public String checkAwakeTimes;
        public String pasteboardKey;
        public FanliMessages flashFanliText;
        public String bcRegex;

        public String orderUrl;
        public String orderJs;
        public String addressUrl;
        public String addressJs;
        public String levelUrl;
        public String levelJs;
        public String coinUrl;

        public String cartUrl;
        public String cartJs;
        public String shortOrderJs;
        public String removeTmallJS;

        public String loginUrl;
        public String usingBaiChuan;
        public String usingBaiChuanLogin;

        public List<KeywordRule> adBlockerList;

        /**
         * ParseUtils.parseIntOr is given 5 as the fallback value for taobaoRegexIndex.
         */
        public int getTaobaoRegexIndex() {
            return ParseUtils.parseIntOr(taobaoRegexIndex, 5);
        }

        public String getTaobaoRegex() {
            return taobaoRegex;
        }

        public String getTaobaoMatchText() {
            return taobaoMatchText;
        }

        /**
         * Unlike the yes/no flags further down, this flag is parsed with parseBoolOr and a
         * fallback of true, so the two kinds of flag strings follow different parsing rules.
         */
        public boolean isShowSearchCourse() {
            return ParseUtils.parseBoolOr(isShowSearchCourse, true);
        }

        /**
         * Uses ParseUtils.parseYesNo, the same yes/no string convention as isUsingBaiChuan and
         * isUsingBaiChuanLogin.
         */
        public boolean isInterceptTaoLogin() {
            return ParseUtils.parseYesNo(isInterceptTaoLogin);
        }

        public FanliMessages getFlashFanliText() {
            return flashFanliText;
        }

        public String getSchemeWhitelist() {
            return schemeWhitelist;
        }

        public String getHostWhiteRegex() {
            return hostWhiteRegex;
        }

        /**
         * Each call runs DesUtil.decryptWithKey again and nothing is cached, so a caller that
         * needs the script several times should keep the result. What comes back for a null or
         * malformed field depends on DesUtil.
         */
        public String getOrderJs() {
            return DesUtil.decryptWithKey(orderJs, KEY);
        }

        public String getOrderUrl() {
            return DesUtil.decryptWithKey(orderUrl, KEY);
        }

        public String getAddressJs() {
            return DesUtil.decryptWithKey(addressJs, KEY);
        }

        public String getAddressUrl() {
            return DesUtil.decryptWithKey(addressUrl, KEY);
        }

        public String getLevelJs() {
            return DesUtil.decryptWithKey(levelJs, KEY);
        }

        public String getLevelUrl() {
            return DesUtil.decryptWithKey(levelUrl, KEY);
        }

        public String getCartJs() {
            return DesUtil.decryptWithKey(cartJs, KEY);
        }

        public String getCartUrl() {
            return DesUtil.decryptWithKey(cartUrl, KEY);
        }

        /**
         * Returned as stored, with no decryption, unlike the other script getters such as
         * getOrderJs and getCartJs.
         */
        public String getRemoveTmallJs() {
            return removeTmallJS;
        }

        public String getMobileRegex() {
            return mobileRegex;
        }

        public boolean isUsingBaiChuan() {
            return ParseUtils.parseYesNo(usingBaiChuan);
        }

        public boolean isUsingBaiChuanLogin() {
            return ParseUtils.parseYesNo(usingBaiChuanLogin);
        }

        public String getOrderRegex() {
            return orderRegex;
        }

        /**
         * shortOrderJs is decrypted with the same KEY as orderJs, so the server must encrypt it
         * the same way.
         */
        public String getShortOrderJs() {
            return DesUtil.decryptWithKey(shortOrderJs, KEY);
        }

        public String getInterceptTaoLoginRegex() {
            return interceptTaoLoginRegex;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getJdItemDetailRegex() {
            return jdItemDetailRegex;
        }

        public List<KeywordRule> getAdBlockerList() {
            return adBlockerList;
        }
    }

    /**
     * Each getter returns the server's text when it is non-empty. TextUtils.isEmpty treats both
     * null and "" as empty, so in either case the hard-coded template is used instead. The
     * templates keep the %nick and %time tokens for the caller to fill in.
     */
    public static class FanliMessages {
        private String successNotLogin;
        private String successLoginIdDiff;
        private String successLoginIdSame;
        private String failNotLogin;
        private String failLoginIdDiff;
        private String failLoginIdSame;

        public String getSuccessNotLogin() {
            return TextUtils.isEmpty(successNotLogin) ? "亲爱的%nick：\n    您于%time购买的商品返利已到账，您需要登录:%nick 帐号才能查看该帐号的返利订单哦~" : successNotLogin;
        }

        public String getSuccessLoginIdDiff() {
            return TextUtils.isEmpty(successLoginIdDiff) ? "亲爱的%nick：\n    您于%time购买的商品返利已到账，您需要登录: %nick 帐号才能查看该帐号的返利订单哦~" : successLoginIdDiff;
        }

        public String getSuccessLoginIdSame() {
            return TextUtils.isEmpty(successLoginIdSame) ? "    恭喜您获得了闪电返资格，您于%time购买的商品返利现已到账，您可以查看您的返利订单或查看您集分宝到账情况。" : successLoginIdSame;
        }

        public String getFailNotLogin() {
            return TextUtils.isEmpty(failNotLogin) ? "亲爱的%nick：\n    您于%time购买的商品返利即将到账，您需要登录:%nick帐号 才能对您的订单进行操作~" : failNotLogin;
        }

        public String getFailLoginIdDiff() {
            return TextUtils.isEmpty(failLoginIdDiff) ? "亲爱的%nick：\n    您于%time购买的商品返利即将到账，您需要登录:%nick 帐号才能对您的订单进行操作~" : failLoginIdDiff;
        }

        public String getFailLoginIdSame() {
            return TextUtils.isEmpty(failLoginIdSame) ? "    恭喜您获得了闪电返资格，您于%time购买的商品返利即将到账，您需要填写一个支付宝用于接收返利的集分宝。" : failLoginIdSame;
        }
    }

    /**
     * A keyword paired with the list of regex and script rules that go with it. The string getters
     * turn null into "" so callers can compare or match without null checks.
     */
    public static class KeywordRule {
        private String keyword;
        private List<RegexRule> regexList;

        public String getKeyword() {
            return TextUtils.isEmpty(keyword) ? "" : keyword;
        }

        /**
         * Unlike the string getters, this can return null when the server sent no list.
         */
        public List<RegexRule> getRegexList() {
            return regexList;
        }

        public static class RegexRule {
            private String regex;
            private String js;

            public String getJs() {
                return TextUtils.isEmpty(js) ? "" : js;
            }

            public String getRegex() {
                return TextUtils.isEmpty(regex) ? "" : regex;
            }
        }
    }

    /**
     * Passes "queryPreloadParams" to BaseRequest as the action name. The visit value is set only
     * through the constructor.
     */
    public static class PreloadParamsRequest extends BaseRequest {

        private String visit;

        public PreloadParamsRequest(String visit) {
            super("queryPreloadParams");
            this.visit = visit;
        }
    }
}
