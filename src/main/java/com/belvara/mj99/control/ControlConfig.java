/*
 * Holds app-wide static settings: 400 as the default width and height, and a map from string keys
 * to item lists; init only clears Glide's memory cache for the application.
 */
package com.belvara.mj99.control;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.util.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ControlConfig {
    private static ControlConfig instance = null;
    private static HashMap<String, ArrayList<Item>> itemsByKey = new HashMap<>();
    public static int DEFAULT_WIDTH = 400;
    public static int DEFAULT_HEIGHT = 400;

    public static void init() {
        GlideUtils.clearGlideMemory(AppContext.getApplication());
    }

    public static class Item {
    }
}
