/*
 * Picks the server URLs the app talks to and keeps a small in-memory cache of requests, both
 * driven by a debug properties file in the cache directory. The file is read once, on first
 * access, into a shared Properties object. Every getter reads its key from that object and falls
 * back to a default when the key is absent or the file cannot be read. applyServerUrls writes the
 * chosen URLs into ApiConfig's static fields, so it must run before any code reads them.
 */
package com.belvara.mj99.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belvara.mj99.R;
import com.belvara.mj99.api.model.ApiConfig;
import com.belvara.mj99.base.AppConfig;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.util.log.LogService;

import java.io.FileInputStream;
import java.util.Properties;

public class DebugSettings {
    /**
     * Public and mutable, so setting it at runtime turns URL switching and request caching on or
     * off for later calls.
     */
    public static boolean debugEnabled = AppConfig.isDebug;

    private final static String propertiesPath = BaseInfo.getCacheDir() + "debug.properties";
    private static Properties properties;

    private static ArrayMap<String, String> debugCache;

    /**
     * Later steps override earlier ones. A debug server choice first sets all three URLs, then a
     * custom API replaces only the API URL. A non-empty mj99.server system property replaces all
     * three, even when debugging is off.
     */
    public static void applyServerUrls() {
        LogService.configure();

        if (debugEnabled) {
            switch (getLastService()) {
                case R.id.rb_pre:
                    ApiConfig.URL_API = "http://api2.shop.example";
                    ApiConfig.URL_REPORT = "http://al.shop.example";
                    ApiConfig.AVATAR_URL = "http://m.shop.example/upload/userIcon";
                    break;
                case R.id.rb_dev:
                    ApiConfig.URL_API = "http://203.0.113.39:28101";
                    ApiConfig.URL_REPORT = "http://203.0.113.39:28101";
                    ApiConfig.AVATAR_URL = "http://203.0.113.39:28080/upload/userIcon";
                    break;

                case R.id.rb_debug:
                    ApiConfig.URL_API = "http://203.0.113.38:28101";
                    ApiConfig.URL_REPORT = "http://203.0.113.38:28101";
                    ApiConfig.AVATAR_URL = "http://203.0.113.38:28080/upload/userIcon";
                    break;
                case R.id.rb_online:
                    ApiConfig.URL_API = "https://api.shop.example";
                    ApiConfig.URL_REPORT = "https://al.shop.example";
                    ApiConfig.AVATAR_URL = "https://m.shop.example/upload/userIcon";
                    break;
                // An unknown id leaves the current ApiConfig values untouched.
                default:
                    break;
            }
            String debugApi = getLastCustomApi();

            if (!TextUtils.isEmpty(debugApi)) {
                ApiConfig.URL_API = debugApi;
            }
        }
        // A local server named by this setting takes the API, report and avatar URLs.
        String server = System.getProperty("mj99.server");
        if (!TextUtils.isEmpty(server)) {
            // A base without a trailing slash gets one, so the avatar path joins with exactly one
            // separator.
            String base = server.endsWith("/") ? server : server + "/";
            ApiConfig.URL_API = base;
            ApiConfig.URL_REPORT = base;
            ApiConfig.AVATAR_URL = base + "upload/userIcon";
        }
    }

    /**
     * The map is created lazily and only while debugging is on. With the default limit of 10, an
     * eleventh call first evicts the entry at the last index. Eviction happens even when id is
     * empty or already present.
     */
    public static void cacheRequest(String id, String val) {
        if (debugEnabled) {
            if (null == debugCache) {
                debugCache = new ArrayMap<>();
            }

            int max = getMaxRequestCacheCount();

            // ArrayMap keeps entries ordered by key hash, so the last index is not necessarily the
            // oldest request.
            if (debugCache.size() >= max) {
                debugCache.removeAt(debugCache.size() - 1);
            }

            if (!TextUtils.isEmpty(id)) {
                debugCache.put(id, val);
            }
        }
    }

    private static String getProperty(String prop, String defaultValue) {
        return getProperties().getProperty(prop, defaultValue);
    }

    /**
     * Loaded once, so edits to the file after the first read are not seen until the process
     * restarts.
     */
    public static Properties getProperties() {
        if (null == properties) {
            properties = loadFile(propertiesPath);
        }
        return properties;
    }

    /**
     * 上次选择的服务器
     */
    public static int getLastService() {
        // The stored value must be a decimal integer resource id; anything else throws
        // NumberFormatException.
        return Integer.parseInt(getProperty("LAST_SERVICE", String.valueOf(R.id.rb_online)));
    }

    /**
     * 最大缓存请求数
     */
    public static int getMaxRequestCacheCount() {
        return Integer.parseInt(getProperty("MAX_REQUEST_CACHE_COUNT", "10"));
    }


    /**
     * 当前自定义服务器地址
     *
     * @return 空字符串则为未设置
     */
    public static String getLastCustomApi() {
        return getProperty("LAST_CUSTOM_API", "");
    }

    /**
     * Any failure, including a missing file, yields an empty Properties, so every getter falls
     * back to its default.
     */
    private static Properties loadFile(String path) {
        Properties props = new Properties();

        try {
            FileInputStream in = new FileInputStream(path);
            props.load(in);
            in.close();
        } catch (Exception e) {
            //file is not exist
            e.printStackTrace();
        }
        return props;
    }
}
