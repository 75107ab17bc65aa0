package com.belvara.mj99.module.crawl;

import com.belvara.mj99.cache.CrawlPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;

/**
 * 抓取购物车，上报updateMyBagItem，并记下抓取时间
 */
public class DetailCrawlTask extends CrawlTask {
    @Override
    public String getUrl() {
        return PreloadPrefs.getCartUrl();
    }

    @Override
    public String getScript() {
        return PreloadPrefs.getCartJs();
    }

    @Override
    protected void report(String result) {
        ApiClient.updateMyBagItem(result, null);
        CrawlPrefs.getInstance().setLastCrawlCart(System.currentTimeMillis());
    }
}
