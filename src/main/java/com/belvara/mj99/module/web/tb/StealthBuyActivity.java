package com.belvara.mj99.module.web.tb;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

/**
 * 静默购买: 先在隐藏的页面里打开 buyUrl (记下这次点击), 加载完后再显示商品详情页 wapDetailUrl.
 * 没有详情页时直接显示 buyUrl 的页面.
 */
public class StealthBuyActivity extends BuyActivity {

    private boolean detailShown;

    @Override
    protected void onPageReady() {
        String detailUrl = getIntent().getStringExtra("wapDetailUrl");
        if (getWebView() != null && !TextUtils.isEmpty(detailUrl)) {
            getWebView().setVisibility(View.INVISIBLE);
        } else {
            detailShown = true;
        }
        super.onPageReady();
    }

    @Override
    protected void onPageFinish(WebView view, String url) {
        if (!detailShown) {
            detailShown = true;
            view.setVisibility(View.VISIBLE);
            loadUrl(getIntent().getStringExtra("wapDetailUrl"));
            return;
        }
        super.onPageFinish(view, url);
    }
}
