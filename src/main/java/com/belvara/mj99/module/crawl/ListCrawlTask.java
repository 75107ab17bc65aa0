package com.belvara.mj99.module.crawl;

import com.belvara.mj99.cache.CrawlPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;

/**
 * 抓取收货地址，上报updateTaobaoAddress，并记下抓取时间
 */
public class ListCrawlTask extends CrawlTask {
    @Override
    public String getUrl() {
        return PreloadPrefs.getAddressUrl();
    }

    @Override
    public String getScript() {
        return PreloadPrefs.getAddressJs();
    }

    @Override
    protected void report(String result) {
        ApiClient.updateTaobaoAddress(result);
        CrawlPrefs.getInstance().setLastCrawlAddress(System.currentTimeMillis());
    }
}
