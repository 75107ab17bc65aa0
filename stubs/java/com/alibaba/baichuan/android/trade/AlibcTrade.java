// Stand-in for the Alibaba Baichuan trade page launcher, which no public registry serves.
// It opens nothing and returns -1 (not handled), so the app falls back to its own WebView path.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {
    public static final int NOT_HANDLED = -1;

    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, AlibcPage page, Object showParams,
                           Object taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        return NOT_HANDLED;
    }
}
