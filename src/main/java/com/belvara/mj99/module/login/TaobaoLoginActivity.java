package com.belvara.mj99.module.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.TaobaoLoginResult;
import com.belvara.mj99.cache.PreloadPrefs;

import java.net.URLDecoder;

@SuppressLint("NewApi")
public class TaobaoLoginActivity extends BaseActivity {
    private WebView webView = null;
    private TaobaoLoginResult account = new TaobaoLoginResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tf_taobao_login);

        showTitle("淘宝登录");

        webView = (WebView) findViewById(R.id.wv_taobao_login);

        WebSettings webSettings = webView.getSettings();
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);

        String databasePath = getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getAbsolutePath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                hideProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (url.contains("login")) {
                    showProgress();
                }

                if (url.startsWith("http://m.shop.example/")) {
                    view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                }

                parseAuthResult(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                parseAuthResult(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });

        String url = TextUtils.isEmpty(PreloadPrefs.getLoginUrl()) ? "https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_TAOBAO_APP_KEY&state=1212&view=wap&redirect_uri=http://m.shop.example/iphone/login.jsp?retain%3Dan1280" : PreloadPrefs.getLoginUrl();
        webView.loadUrl(url);
    }

    // Reads the Taobao account fields from the fragment of the OAuth redirect URL
    private void parseAuthResult(String url) {

        if (isFinishing() || TextUtils.isEmpty(url) || !url.contains("access_token")) return;

        String decodedUrl = URLDecoder.decode(url);
        String fragment = decodedUrl.split("#")[1];

        String[] pairs = fragment.split("&");
        String taobao_user_id = "";
        String taobao_user_nick = "";
        String taobao_open_uid = "";
        for (String pair : pairs) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals("taobao_user_id")) {
                taobao_user_id = keyValue[1];
            }

            if (keyValue[0].equals("taobao_user_nick")) {
                taobao_user_nick = keyValue[1];
            }

            if (keyValue[0].equals("taobao_open_uid")) {
                taobao_open_uid = keyValue[1];
            }
        }

        CookieSyncManager.createInstance(this).sync();
        account = new TaobaoLoginResult(taobao_user_id, taobao_open_uid, taobao_user_nick);

        finish();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().post(account);
        if (webView != null) {
            if (webView.getParent() != null && webView instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
