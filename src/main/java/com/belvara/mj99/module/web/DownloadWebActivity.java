package com.belvara.mj99.module.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 下载页: 和 BaseWebActivity 一样打开 url, 页面里的下载交给系统 (浏览器/下载管理) 处理.
 */
public class DownloadWebActivity extends BaseWebActivity {

    @Override
    protected void setupViews() {
        super.setupViews();
        if (getWebView() != null) {
            getWebView().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
