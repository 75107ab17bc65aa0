/*
 * Writes to Android's Log only when the static level is at or below each method's threshold. The
 * Format variants call String.format only when arguments are given, so a message with a literal
 * '%' and no arguments is logged unchanged.
 */
package com.belvara.mj99.util;

import android.util.Log;

public class Logger {
    private static int level = 0;

    // VERBOSE级别
    public static void verboseFormat(String tag, String msg, Object... args) {
        if (level <= 0) {
            Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    /**
     * Writes with Log.d under threshold 1, not through Log.v under threshold 0 as verboseFormat
     * does.
     */
    public static void verbose(String tag, String msg) {
        if (level <= 1) {
            Log.d(tag, msg);
        }
    }

    // DEBUG
    public static void debugFormat(String tag, String msg, Object... args) {
        if (level <= 1) {
            Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    // INFO
    public static void info(String tag, String msg) {
        if (level <= 2) {
            Log.i(tag, msg);
        }
    }

    public static void infoFormat(String tag, String msg, Object... args) {
        if (level <= 2) {
            Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    // ERROR
    public static void error(String tag, String msg) {
        if (level <= 4) {
            Log.e(tag, msg);
        }
    }

}
