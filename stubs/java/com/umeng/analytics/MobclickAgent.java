/*
 * Stand-in for Umeng analytics (MobclickAgent), which no registry serves: only the members this app calls.
 * Events are written to the log instead of being sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {}

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, eventId + ": " + map);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }
}
