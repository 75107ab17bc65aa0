package com.belvara.mj99.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内WebView: 开启JS与DOM存储, 并记住设置过的WebViewClient/WebChromeClient, 以便在低版本系统上也能取回.
 */
public class TWebView extends WebView {

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public TWebView(Context context) {
        super(context);
        init();
    }

    public TWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        super.setWebViewClient(client);
    }

    /**
     * Returns the client last set here, or null before any was set.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        super.setWebChromeClient(client);
    }

    /**
     * Returns the chrome client last set here, or null before any was set.
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * 默认WebViewClient: 页面内跳转都交给WebView自己加载.
     */
    public static class TWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
