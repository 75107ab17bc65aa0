/*
 * Plain pair of a script string and a URL, posted by CrawlHandler as a message payload.
 */
package com.belvara.mj99.model;

public class CrawlConfig {
    public String crawlJs;
    public String url;

    public CrawlConfig(String crawlJs, String url) {
        this.crawlJs = crawlJs;
        this.url = url;
    }
}
