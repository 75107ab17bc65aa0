package com.belvara.mj99.module.web.mjd;

import android.text.TextUtils;
import android.webkit.WebView;

import com.belvara.mj99.module.web.BaseWebActivity;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 京东购物车: 打开 trolleyUrl. 页面内跳往匹配 spreadRegex 的地址时, 改走推广链接 spreadUrl
 * (目标地址编码后接在 spreadUrl 之后), 这样下单才能记到返利.
 */
public class JDTrolleyActivity extends BaseWebActivity {

    private String spreadUrl;
    private Pattern spreadPattern;

    @Override
    protected void loadStartPage() {
        spreadUrl = getIntent().getStringExtra("spreadUrl");
        String spreadRegex = getIntent().getStringExtra("spreadRegex");
        if (!TextUtils.isEmpty(spreadRegex)) {
            try {
                spreadPattern = Pattern.compile(spreadRegex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadUrl(getIntent().getStringExtra("trolleyUrl"));
    }

    @Override
    protected UrlHandleResult shouldHandleUrl(WebView view, String url) {
        if (!TextUtils.isEmpty(spreadUrl) && spreadPattern != null && !TextUtils.isEmpty(url)
                && !url.startsWith(spreadUrl) && spreadPattern.matcher(url).find()) {
            try {
                loadUrl(spreadUrl + URLEncoder.encode(url, "UTF-8"));
                return UrlHandleResult.HANDLE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.shouldHandleUrl(view, url);
    }
}
