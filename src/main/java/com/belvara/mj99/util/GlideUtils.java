/*
 * Clears Glide's in-memory image cache, skipping the call for a null context or an Activity that
 * is finishing.
 */
package com.belvara.mj99.util;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideUtils {
    /**
     * Any non-Activity context, such as the application, counts as valid.
     */
    private static boolean isInvalid(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static void clearGlideMemory(Context context) {
        if (context == null || isInvalid(context)) {
            return;
        }
        Glide.get(context).clearMemory();
    }
}
