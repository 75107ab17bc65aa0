package com.belvara.mj99.module.crawl;

import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;

/**
 * 抓取淘宝订单，上报updateTaobaoOrder
 */
public class SettleCrawlTask extends CrawlTask {
    @Override
    public String getUrl() {
        return PreloadPrefs.getOrderUrl();
    }

    @Override
    public String getScript() {
        return PreloadPrefs.getOrderJs();
    }

    @Override
    protected void report(String result) {
        ApiClient.updateTaobaoOrder(result);
    }
}
