package com.belvara.mj99.module.crawl;

import com.belvara.mj99.cache.CrawlPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;

/**
 * 抓取淘宝会员等级，上报updateTaobaoLevel，并记下抓取时间
 */
public class ConfirmCrawlTask extends CrawlTask {
    @Override
    public String getUrl() {
        return PreloadPrefs.getLevelUrl();
    }

    @Override
    public String getScript() {
        return PreloadPrefs.getLevelJs();
    }

    @Override
    protected void report(String result) {
        ApiClient.updateTaobaoLevel(result);
        CrawlPrefs.getInstance().setLastCrawlLevel(System.currentTimeMillis());
    }
}
