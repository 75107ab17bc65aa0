package com.belvara.mj99.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvara.mj99.base.AppContext;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The accounts entered at login, newest first.
 */
public class SearchHistoryPrefs {
    private static final int MAX_SIZE = 5;
    private static SearchHistoryPrefs instance;
    private final SharedPreferences prefs;

    private SearchHistoryPrefs() {
        prefs = AppContext.getApplication().getSharedPreferences("search_history_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SearchHistoryPrefs getInstance() {
        if (instance == null) {
            instance = new SearchHistoryPrefs();
        }
        return instance;
    }

    public ArrayList<String> getHistory() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void addHistory(String entry) {
        if (TextUtils.isEmpty(entry)) {
            return;
        }
        ArrayList<String> list = getHistory();
        list.remove(entry);
        list.add(0, entry);
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        prefs.edit().putString("history", new JSONArray(list).toString()).apply();
    }
}
