package com.belvara.mj99.module.web.tb;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.module.baichuan.BaichuanManager;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.web.BaseWebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 淘宝页面: 需要时先登录百川, 然后打开 url (百川开启时走百川, 否则走应用自己的WebView).
 * 子类通过 setContentLayout/initViews/initPresenter/onPageReady/onPageFinish 这些钩子扩展.
 */
public class BCWebActivity<P extends BaseContract.ViewContract> extends BaseWebActivity<P> {

    private static final Pattern ITEM_PAGE = Pattern.compile("/i(\\d+)\\.htm");

    /** The last URL handed to loadUrl; onPageReady's own load is skipped once a subclass loaded one. */
    private String requestedUrl;

    @Override
    protected void setupContentView() {
        setContentLayout();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        initViews();
    }

    @Override
    protected void setupPresenter() {
        initPresenter();
    }

    @Override
    protected void loadStartPage() {
        if (isLoginRequired() && !BaichuanManager.isLoggedIn()) {
            BaichuanManager.login(this, new LoginListener() {
                @Override
                public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                    onPageReady();
                }

                @Override
                public void onLoginError(int errorCode, String errorMsg) {
                    // The page opens anyway; its rebate bar then asks for the login.
                    onPageReady();
                }
            });
        } else {
            onPageReady();
        }
    }

    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);
        onPageFinish(view, url);
    }

    protected boolean isLoginRequired() {
        return false;
    }

    protected void setContentLayout() {
        setContentView(R.layout.tf_activity_base_web);
    }

    protected void initViews() {
    }

    protected void initPresenter() {
    }

    protected void onPageFinish(WebView view, String url) {
    }

    /**
     * Subclasses that show the price bar return true.
     */
    protected boolean isPriceBarEnabled() {
        return false;
    }

    /**
     * Opens the "url" extra right after this call returns, unless the subclass loads a page of
     * its own from its override.
     */
    protected void onPageReady() {
        requestedUrl = null;
        final String url = getIntent().getStringExtra("url");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (requestedUrl == null && !isFinishing()) {
                    openPage(url);
                }
            }
        });
    }

    protected void openPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!BaichuanManager.isInitFailed() && PreloadPrefs.isUsingBaiChuan()) {
            requestedUrl = url;
            BaichuanManager.showTradePage(this, getWebView(), url);
            if (!BaichuanManager.isInitFailed()) {
                return;
            }
        }
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        requestedUrl = url;
        super.loadUrl(url);
    }

    public void setTitleText(String title) {
        TextView titleText = (TextView) findViewById(R.id.title);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The page the web view shows now, or the "url" extra before anything loaded.
     */
    public String getUrl() {
        String url = getWebView() != null ? getWebView().getUrl() : null;
        return TextUtils.isEmpty(url) ? getIntent().getStringExtra("url") : url;
    }

    /**
     * The item id of the page shown: the "id" parameter of an item page, or the number of an
     * ".../i<id>.htm" page, else "".
     */
    public String getItemId() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                String id = Uri.parse(url).getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Matcher matcher = ITEM_PAGE.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "";
    }
}
