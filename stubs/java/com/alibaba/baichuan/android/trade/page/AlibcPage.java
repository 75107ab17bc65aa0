// Stand-in for the Alibaba Baichuan trade SDK page description, which no public registry serves:
// a page is just the URL the app asks for.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {
    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
