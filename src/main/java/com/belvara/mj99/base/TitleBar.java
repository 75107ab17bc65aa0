package com.belvara.mj99.base;

/**
 * The common title bar of the app's screens (48dp high).
 */
public class TitleBar {
    public static final int TITLE_HEIGHT_DP = 48;

    public static int getTitleHeight() {
        return BaseInfo.dpToPx(TITLE_HEIGHT_DP);
    }
}
