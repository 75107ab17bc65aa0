package com.belvara.mj99.module.crawl;

import android.text.TextUtils;

/**
 * 一个抓取任务：在隐藏的WebView里打开页面、执行脚本，脚本通过AliansBridge.out(text)交回结果
 */
public abstract class CrawlTask {
    /** 脚本交回了结果 */
    public static final int CODE_OK = 0;
    /** 页面或脚本失败，或超时 */
    public static final int CODE_FAILED = 1;

    /** 要打开的页面 */
    public abstract String getUrl();

    /** 页面加载完后执行的脚本 */
    public abstract String getScript();

    /** 把抓取结果上报服务器 */
    protected abstract void report(String result);

    /** Tasks of one kind are the same task: a queue holds each kind once. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    public void onResult(String result, int code) {
        if (code == CODE_OK && !TextUtils.isEmpty(result)) {
            report(result);
        }
    }
}
