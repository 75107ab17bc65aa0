package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvara.mj99.base.AppContext;

/**
 * When the cart, level and address crawls last ran.
 */
public class CrawlPrefs {
    private static CrawlPrefs instance;
    private final SharedPreferences prefs;

    private CrawlPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences("crawl_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized CrawlPrefs getInstance() {
        if (instance == null) {
            instance = new CrawlPrefs();
        }
        return instance;
    }

    public long getLastCrawlCart() {
        return prefs.getLong("lastCrawlCart", 0);
    }

    public long getLastCrawlLevel() {
        return prefs.getLong("lastCrawlLevel", 0);
    }

    public long getLastCrawlAddress() {
        return prefs.getLong("lastCrawlAddress", 0);
    }

    public void setLastCrawlCart(long time) {
        prefs.edit().putLong("lastCrawlCart", time).apply();
    }

    public void setLastCrawlLevel(long time) {
        prefs.edit().putLong("lastCrawlLevel", time).apply();
    }

    public void setLastCrawlAddress(long time) {
        prefs.edit().putLong("lastCrawlAddress", time).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
