package com.belvara.mj99.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by screens and prefs.
 */
public final class AppUtils {
    private AppUtils() {}

    /** Today's date as yyyy-MM-dd, the day key of once-a-day prompts. */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A mobile number with its middle four digits hidden: 138****1234. */
    public static String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
