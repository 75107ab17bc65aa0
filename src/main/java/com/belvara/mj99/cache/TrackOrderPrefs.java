package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.model.StatusResult;

/**
 * Order tracking state: the last tracking result, the tracked order info, the server's switch
 * and timeout, and when tracking and crawling last started.
 */
public class TrackOrderPrefs {
    private static TrackOrderPrefs instance;
    private final SharedPreferences prefs;

    private TrackOrderPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences("track_order_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized TrackOrderPrefs getInstance() {
        if (instance == null) {
            instance = new TrackOrderPrefs();
        }
        return instance;
    }

    public StatusResult getTrackOrderResult() {
        if (!prefs.contains("resultStatus")) {
            return null;
        }
        return new StatusResult(prefs.getString("resultStatus", ""), prefs.getString("resultText", ""));
    }

    /** null forgets the last result. */
    public void saveTrackOrderResult(StatusResult result) {
        if (result == null) {
            prefs.edit().remove("resultStatus").remove("resultText").apply();
        } else {
            prefs.edit().putString("resultStatus", result.status == null ? "" : result.status)
                    .putString("resultText", result.result == null ? "" : result.result).apply();
        }
    }

    public String getTrackOrderInfo() {
        return prefs.getString("trackOrderInfo", "");
    }

    public void setTrackOrderInfo(String info) {
        prefs.edit().putString("trackOrderInfo", info).apply();
    }

    public boolean isTrackOrderEnabled() {
        return prefs.getBoolean("trackOrderEnabled", false);
    }

    public void setTrackOrderEnabled(boolean enabled) {
        prefs.edit().putBoolean("trackOrderEnabled", enabled).apply();
    }

    public long getTrackOrderTimeout() {
        return prefs.getLong("trackOrderTimeout", 0);
    }

    public void setTrackOrderTimeout(long timeout) {
        prefs.edit().putLong("trackOrderTimeout", timeout).apply();
    }

    public long getLastStartTrackTime() {
        return prefs.getLong("lastStartTrackTime", 0);
    }

    public void updateLastStartTrackTime() {
        prefs.edit().putLong("lastStartTrackTime", System.currentTimeMillis()).apply();
    }

    public long getLastStartCrawlTime() {
        return prefs.getLong("lastStartCrawlTime", 0);
    }

    public void updateLastStartCrawlTime() {
        prefs.edit().putLong("lastStartCrawlTime", System.currentTimeMillis()).apply();
    }

    public boolean isNeedShowTrackOrderPrompt() {
        return prefs.getBoolean("needShowTrackOrderPrompt", true);
    }

    public void setNeedShowTrackOrderPrompt(boolean show) {
        prefs.edit().putBoolean("needShowTrackOrderPrompt", show).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
