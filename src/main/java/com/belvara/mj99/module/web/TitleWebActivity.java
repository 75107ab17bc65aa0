/*
 * Web activity with a title bar that checks links before the base rules: a native login link loads
 * an http(s) callback page once the user is signed in, a clipboard link copies text and shows a
 * toast, and a login page whose fragment carries access-token results has its account ids passed
 * to LoginManager to load user info. Login and clipboard links are consumed; every other link,
 * including that login page, falls through to the base rules. A URL flag in the start page can
 * hide the title bar, and each refresh is reported with the URL of the page last started.
 */
package com.belvara.mj99.module.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvara.mj99.R;
import com.belvara.mj99.api.model.UserIdApi;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.login.LoginListener.LoginCredentials;
import com.belvara.mj99.util.log.LogService;

import java.net.URLDecoder;

public class TitleWebActivity extends BaseWebActivity {
    /**
     * URL of the page last started, set in onWebPageStarted and sent with refresh reports; null
     * before the first page starts.
     */
    private String pageUrl;

    @Override
    protected void setupContentView() {
        setContentView(R.layout.title_web);
    }

    @Override
    protected void loadStartPage() {
        String url = getIntent().getStringExtra("url");
        // Case-insensitive: "isNeedNavBar=no" anywhere in the start URL hides the title view.
        if (url.toLowerCase().contains("isneednavbar=no")) {
            View v = findViewById(R.id.title);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        loadUrl(url);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onWebPageStarted(WebView view, String url, Bitmap icon) {
        super.onWebPageStarted(view, url, icon);
        pageUrl = url;
    }

    @Override
    protected UrlHandleResult shouldHandleUrl(WebView view, String url) {
        try {
            final String prefixLogin = "native-check://login/";
            // These links never load. The callback parameter is kept only when it is an http(s)
            // URL. A signed-in user gets it loaded at once; anyone else goes through login and
            // gets it only if login succeeds and they are signed in afterwards, while a login
            // error does nothing.
            if (url.startsWith(prefixLogin)){
                String callbackParam = Uri.parse(url).getQueryParameter("callback");
                final String callback = isWebUrl(callbackParam) ? callbackParam : null;
                view.stopLoading();
                if (LoginManager.getInstance().isLoggedIn()) {
                    if (!TextUtils.isEmpty(callback)) {
                        loadUrl(callback);
                    }
                } else {
                    LoginManager.getInstance().loginForResult(this, "wl", "", new LoginListener() {
                        @Override
                        public void onLoginSuccess(LoginCredentials credentials) {
                            if (!TextUtils.isEmpty(callback) && LoginManager.getInstance().isLoggedIn()) {
                                loadUrl(callback);
                            }
                        }

                        @Override
                        public void onLoginError(int code, String message) {
                        }
                    });
                }
                return UrlHandleResult.HANDLE;
            } else {
                final String prefixClipboard = "clipboard://shop.example";
                // Copies the text query parameter and confirms with a short toast; the link itself
                // is stopped and consumed.
                if (url.startsWith(prefixClipboard)){
                    String text = Uri.parse(url).getQueryParameter("text");
                    view.stopLoading();
                    ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setText(text);
                    Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                    return UrlHandleResult.HANDLE;
                } else {
                    final String prefixSkipLogin = "http://m.shop.example/iphone/login.jsp";
                    // Account data is read from this page, but the method still falls through to
                    // super, so the page loads under the default rules.
                    if (url.startsWith(prefixSkipLogin) && url.contains("access_token")){
                        handleAuthCallback(url);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is logged and the URL falls back to the default rules.
            e.printStackTrace();
            LogService.logWeb("TitleWebActivity.shouldOverrideUrlLoading，error：%s, url：%s", e.getMessage(),url);
        }
        return super.shouldHandleUrl(view, url);
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void handleAuthCallback(String callback) {
        if (!TextUtils.isEmpty(callback) && callback.contains("access_token")) {
            String taobaoUserId = "";
            String taobaoUserNick = "";
            String taobaoOpenUid = "";
            // Reads key=value pairs from the decoded URL's fragment after the first '#', so
            // "...#a=1&b=2" gives a=1 and b=2; the split limit of 2 keeps '=' inside values, and a
            // later duplicate key wins. A URL with no '#' throws, which the caller's catch logs.
            String[] response = URLDecoder.decode(callback).split("#")[1].split("&");
            for (String keyValueStr : response) {
                String[] keyValue = keyValueStr.split("=", 2);
                if (keyValue[0].equals("taobao_user_id")) {
                    taobaoUserId = keyValue[1];
                }
                if (keyValue[0].equals("taobao_user_nick")) {
                    taobaoUserNick = keyValue[1];
                }
                if (keyValue[0].equals("taobao_open_uid")) {
                    taobaoOpenUid = keyValue[1];
                }
            }

            // User info is requested when either id is present; the nick alone is not enough.
            if (!TextUtils.isEmpty(taobaoUserId) || !TextUtils.isEmpty(taobaoOpenUid)) {
              LoginManager.getInstance().loadUserInfo(new UserIdApi.UserIdRequest("taobao", taobaoUserId, taobaoOpenUid, taobaoUserNick));
            }

            // Afterwards flushes the WebView's cookies to storage.
            CookieSyncManager.createInstance(this).sync();
        }
    }

    @Override
    protected void reloadPage() {
        super.reloadPage();
        // Each refresh is reported with the URL of the page last started.
        ApiClient.report("c","wl*r",pageUrl,fromPage,fromPageId,"",null);
    }
}
