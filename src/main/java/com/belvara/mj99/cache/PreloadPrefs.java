package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.api.model.RebateConfig;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.util.ErrorReporter;
import com.google.gson.Gson;

import java.util.List;
import java.util.regex.Pattern;

import rx.Subscriber;

/**
 * The preload config (RebateConfig.FanliConfig) fetched with queryPreloadParams and kept
 * across runs; the static getters read the cached copy.
 */
public class PreloadPrefs {
    private static final String KEY_CONFIG = "preloadConfig";
    private static PreloadPrefs instance;
    private final SharedPreferences prefs;
    private RebateConfig.FanliConfig config;

    private PreloadPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences("preload_prefs", Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_CONFIG, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, RebateConfig.FanliConfig.class);
            } catch (Exception e) {
                config = null;
            }
        }
    }

    public static synchronized PreloadPrefs getInstance() {
        if (instance == null) {
            instance = new PreloadPrefs();
        }
        return instance;
    }

    /** Fetches the config from the backend and caches it. */
    public void fetchPreloadParams() {
        ApiClient.getInstance().call(new RebateConfig.PreloadParamsRequest(""), RebateConfig.FanliConfig.class)
                .subscribe(new Subscriber<RebateConfig.FanliConfig>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.reportError("queryPreloadParams", e);
                    }

                    @Override
                    public void onNext(RebateConfig.FanliConfig fanliConfig) {
                        saveConfig(fanliConfig);
                    }
                });
    }

    private void saveConfig(RebateConfig.FanliConfig fanliConfig) {
        config = fanliConfig;
        prefs.edit().putString(KEY_CONFIG, fanliConfig == null ? "" : new Gson().toJson(fanliConfig)).apply();
    }

    private static RebateConfig.FanliConfig config() {
        if (AppContext.getApplication() == null) {
            return null;
        }
        return getInstance().config;
    }

    /** Whether Taobao pages open through Baichuan. */
    public static boolean isUsingBaiChuan() {
        RebateConfig.FanliConfig c = config();
        return c != null && c.isUsingBaiChuan();
    }

    /** Whether login goes through Baichuan. */
    public static boolean isUsingBaiChuanLogin() {
        RebateConfig.FanliConfig c = config();
        return c != null && c.isUsingBaiChuanLogin();
    }

    public static boolean isFanliTourEnabled() {
        RebateConfig.FanliConfig c = config();
        return c == null || c.isShowSearchCourse();
    }

    /** The mobile number pattern. */
    public static String getMobileRegex() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getMobileRegex();
    }

    /** The Taobao login page URL. */
    public static String getLoginUrl() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getLoginUrl();
    }

    /** Comma-separated schemes web pages may open. */
    public static String getSchemeWhitelist() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getSchemeWhitelist();
    }

    /** The JD item detail URL pattern. */
    public static String getJdItemDetailRegex() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getJdItemDetailRegex();
    }

    /** The text the rebate bar shows while nothing is known. */
    public static String getTaobaoMatchText() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getTaobaoMatchText();
    }

    /** Whether the page URL is on a host from which any scheme may be opened. */
    public static boolean matchesHostWhiteRegex(String url) {
        RebateConfig.FanliConfig c = config();
        if (c == null || TextUtils.isEmpty(c.getHostWhiteRegex()) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return Pattern.compile(c.getHostWhiteRegex()).matcher(url).find();
        } catch (Exception e) {
            return false;
        }
    }

    /** Ad-blocking scripts by host keyword. */
    public static List<RebateConfig.KeywordRule> getAdBlockerList() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getAdBlockerList();
    }

    public static RebateConfig.FanliMessages getFlashFanliText() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getFlashFanliText();
    }

    /** Order crawl page URL. */
    public static String getOrderUrl() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getOrderUrl();
    }

    /** Order crawl script. */
    public static String getOrderJs() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getOrderJs();
    }

    /** Cart crawl page URL. */
    public static String getCartUrl() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getCartUrl();
    }

    /** Cart crawl script. */
    public static String getCartJs() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getCartJs();
    }

    /** Level crawl page URL. */
    public static String getLevelUrl() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getLevelUrl();
    }

    /** Level crawl script. */
    public static String getLevelJs() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getLevelJs();
    }

    /** Address crawl page URL. */
    public static String getAddressUrl() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getAddressUrl();
    }

    /** Address crawl script. */
    public static String getAddressJs() {
        RebateConfig.FanliConfig c = config();
        return c == null ? null : c.getAddressJs();
    }
}
