package com.belvara.mj99.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belvara.mj99.cache.LoginPrefs;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Device and client facts sent with every request, plus the session cookie.
 * The info JSON holds the device fields; buildInfoJson() rebuilds it after a change.
 */
public class BaseInfo {
    private static final String PREFS_NAME = "base_info";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_CLIENT_ID = "clientId";

    private static Context context;
    private static String productVersion = "";
    private static String appVersion = "";
    private static String scriptVersion = "";
    private static String productId = "";
    private static String deviceToken = "";
    private static String osVersion = "";
    private static String model = "";
    private static String network = "";
    private static String retina = "no";
    private static String display = "";
    private static String clientId = "";
    private static String deviceId = "";
    private static String mobileId = "";
    private static String cookie = "";
    private static String cacheDir = "";
    private static float density = 1f;
    private static int screenWidth = 0;
    private static String infoJson = "{}";

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            productVersion = info.versionName != null ? info.versionName : "";
            appVersion = productVersion;
        } catch (Exception e) {
            productVersion = "";
        }
        productId = context.getPackageName();
        scriptVersion = readScriptVersion();
        osVersion = "android" + Build.VERSION.RELEASE;
        model = Build.MODEL;
        mobileId = Build.MANUFACTURER + " " + Build.MODEL;
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = "";
        }
        SharedPreferences prefs = getPrefs();
        clientId = prefs.getString(KEY_CLIENT_ID, "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        deviceToken = TextUtils.isEmpty(deviceId) ? clientId : deviceId;
        cookie = prefs.getString(KEY_COOKIE, "");
        cacheDir = context.getCacheDir().getAbsolutePath() + "/";

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        display = metrics.widthPixels + "*" + metrics.heightPixels;
        retina = density >= 1.5 ? "yes" : "no";
        network = readNetwork();
        buildInfoJson();
    }

    /** The scriptVersion of the loaded patch's package config, or "" when no patch is loaded. */
    private static String readScriptVersion() {
        TinkerLoadResult loaded = Tinker.with(context).getTinkerLoadResultIfPresent();
        String version = loaded == null ? null : loaded.getPackageConfigByName("scriptVersion");
        return version == null ? "" : version;
    }

    private static SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String readNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            return isFastNetwork(info.getType(), info.getSubtype()) ? "3g" : "2g";
        } catch (Exception e) {
            return "";
        }
    }

    /** Rebuilds the cached info JSON from the current values. */
    public static void buildInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("productVersion", productVersion);
            json.put("scriptVersion", scriptVersion);
            json.put("productID", productId);
            json.put("deviceToken", deviceToken);
            json.put("os", osVersion);
            json.put("model", model);
            json.put("network", network);
            json.put("retina", retina);
            json.put("display", display);
            json.put("channelID", getChannelId());
            json.put("clientID", clientId);
            json.put("deviceId", deviceId);
            json.put("mobileId", mobileId);
            json.put("cookie", cookie);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infoJson = json.toString();
    }

    /** The info JSON with the signed-in user's fields as they are now. */
    public static String getInfoJson() {
        try {
            JSONObject json = new JSONObject(infoJson);
            if (context != null) {
                LoginPrefs login = LoginPrefs.getInstance();
                json.put("loginType", login.getLoginType());
                json.put("userId", login.getUserId());
                json.put("nick", login.getUserNick());
            }
            return json.toString();
        } catch (JSONException e) {
            return infoJson;
        }
    }

    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir) && AppContext.getApplication() != null) {
            cacheDir = AppContext.getApplication().getCacheDir().getAbsolutePath() + "/";
        }
        return cacheDir;
    }

    public static String getCookie() {
        return cookie;
    }

    public static void setCookie(String value) {
        cookie = value == null ? "" : value;
        if (context != null) {
            getPrefs().edit().putString(KEY_COOKIE, cookie).apply();
        }
    }

    public static String getProductVersion() {
        return productVersion;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getScriptVersion() {
        return scriptVersion;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getModel() {
        return model;
    }

    public static String getNetwork() {
        return network;
    }

    public static void setNetwork(String value) {
        network = value;
    }

    public static String getRetina() {
        return retina;
    }

    public static void setRetina(String value) {
        retina = value;
    }

    public static String getDisplay() {
        return display;
    }

    public static String getChannelId() {
        return AppConfig.channel;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getMobileId() {
        return mobileId;
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int dpToPx(float dp) {
        float scale = density;
        if (context == null && AppContext.getApplication() != null) {
            scale = AppContext.getApplication().getResources().getDisplayMetrics().density;
        }
        return (int) (dp * scale + 0.5f);
    }

    /** Whether a mobile connection of this subtype is 3G or faster. */
    public static boolean isFastNetwork(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }
}
