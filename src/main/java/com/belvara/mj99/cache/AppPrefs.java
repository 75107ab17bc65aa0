package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.util.AppUtils;

/**
 * App-wide settings and one-time prompt flags.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getSaveReportErrorCount() {
        return prefs.getInt("saveReportErrorCount", 0);
    }

    public void setSaveReportErrorCount(int count) {
        put("saveReportErrorCount", count);
    }

    public String getSaveReportErrorFileName() {
        return prefs.getString("saveReportErrorFileName", "");
    }

    public void setSaveReportErrorFileName(String name) {
        put("saveReportErrorFileName", name);
    }

    public boolean isSaveMode() {
        return prefs.getBoolean("saveMode", false);
    }

    public void setSaveMode(boolean saveMode) {
        put("saveMode", saveMode);
    }

    public String getUpdateUrl() {
        return prefs.getString("updateUrl", "");
    }

    public void setUpdateUrl(String url) {
        put("updateUrl", url);
    }

    public String getUpdateVersion() {
        return prefs.getString("updateVersion", "");
    }

    public void setUpdateVersion(String version) {
        put("updateVersion", version);
    }

    public boolean isUpdatePromptEnabled() {
        return prefs.getBoolean("updatePromptEnabled", true);
    }

    public boolean isShortcutCreated() {
        return prefs.getBoolean("shortcutCreated", false);
    }

    public void setShortcutCreated(boolean created) {
        put("shortcutCreated", created);
    }

    public boolean isSearchPrompt() {
        return prefs.getBoolean("searchPrompt", true);
    }

    public void setSearchPrompt(boolean show) {
        put("searchPrompt", show);
    }

    public boolean isFirstClickLike() {
        return prefs.getBoolean("firstClickLike", true);
    }

    public void setFirstClickLike(boolean first) {
        put("firstClickLike", first);
    }

    public boolean isShowMineFanliPop() {
        return prefs.getBoolean("showMineFanliPop", true);
    }

    public void setShowMineFanliPop(boolean show) {
        put("showMineFanliPop", show);
    }

    public boolean isShowHomepagePriceDesc() {
        return prefs.getBoolean("showHomepagePriceDesc", true);
    }

    public void setShowHomepagePriceDesc(boolean show) {
        put("showHomepagePriceDesc", show);
    }

    public int getDownloadPopCount() {
        return prefs.getInt("downloadPopCount", 0);
    }

    public void setDownloadPopCount(int count) {
        put("downloadPopCount", count);
    }

    /** The day (AppUtils.getToday) the download prompt was last shown. */
    public String getLastDownloadPop() {
        return prefs.getString("lastDownloadPop", "");
    }

    public void updateLastDownloadPop() {
        put("lastDownloadPop", AppUtils.getToday());
    }

    public int getSearchTourCount() {
        return prefs.getInt("searchTourCount", 0);
    }

    public void setSearchTourCount(int count) {
        put("searchTourCount", count);
    }

    public boolean isNewLoginType() {
        return prefs.getBoolean("newLoginType", false);
    }

    public String getFanliPrompt() {
        return prefs.getString("fanliPrompt", "");
    }

    public void setFanliPrompt(String shopId) {
        put("fanliPrompt", shopId);
    }

    public boolean isShowLikePrompt() {
        return prefs.getBoolean("showLikePrompt", true);
    }

    public void setShowLikePrompt(boolean show) {
        put("showLikePrompt", show);
    }

    public void setHasLiked(boolean liked) {
        put("hasLiked", liked);
    }

    /** 0 list, 1 grid. */
    public int getSearchViewType() {
        return prefs.getInt("searchViewType", 0);
    }

    public void setSearchViewType(int type) {
        put("searchViewType", type);
    }

    public boolean isNeedShowFanliAlert() {
        return prefs.getBoolean("needShowFanliAlert", true);
    }

    public void setNeedShowFanliAlert(boolean show) {
        put("needShowFanliAlert", show);
    }

    public boolean isNeedShowTrolleyPrompt() {
        return prefs.getBoolean("needShowTrolleyPrompt", true);
    }

    public void setNeedShowTrolleyPrompt(boolean show) {
        put("needShowTrolleyPrompt", show);
    }
}
