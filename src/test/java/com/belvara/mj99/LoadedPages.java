package com.belvara.mj99;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's web view, which also keeps the newest view that loaded each URL: a test reaches a page
 * that no screen shows (the order crawl, the complaint's order page) by the URL the app gave it.
 * Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class LoadedPages extends ShadowWebView {
    private static final Map<String, WebView> PAGES = new HashMap<>();

    @RealObject
    private WebView page;

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        PAGES.put(url, page);
    }

    /** The newest web view that loaded {@code url} in this test, or null. */
    public static WebView of(String url) {
        return PAGES.get(url);
    }

    @Resetter
    public static void reset() {
        PAGES.clear();
        ShadowWebView.reset();
    }
}
