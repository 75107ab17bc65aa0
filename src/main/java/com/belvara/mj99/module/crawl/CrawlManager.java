package com.belvara.mj99.module.crawl;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.util.log.LogService;

import java.util.ArrayDeque;
import java.util.List;

/**
 * 抓取任务队列：一次跑一个任务，结束（结果、失败或超时）后接着跑下一个
 */
public class CrawlManager {
    private static final long TIMEOUT_MILLIS = 30 * 1000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ArrayDeque<CrawlTask> queue = new ArrayDeque<>();
    private static CrawlTask current;
    private static WebView webView;

    private static final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(current, null, CrawlTask.CODE_FAILED);
        }
    };

    /** 加入队列，已在队列或正在跑的同一任务不再加入；{@code first}时排到最前 */
    public static void enqueue(final CrawlTask task, final boolean first) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                add(task, first);
                runNext();
            }
        });
    }

    public static void enqueueAll(final List<CrawlTask> tasks) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CrawlTask task : tasks) {
                    add(task, false);
                }
                runNext();
            }
        });
    }

    private static void add(CrawlTask task, boolean first) {
        if (task.equals(current) || queue.contains(task)) {
            return;
        }
        if (first) {
            queue.addFirst(task);
        } else {
            queue.add(task);
        }
    }

    /** 丢掉排队的任务并停下正在跑的任务，它不再回调 */
    public static void cancelAll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.clear();
                handler.removeCallbacks(timeout);
                current = null;
                destroyWebView();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private static void runNext() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        final CrawlTask task = queue.poll();
        current = task;
        LogService.logWeb("crawl start: %s", task.getClass().getSimpleName());
        webView = new WebView(AppContext.getApplication());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void out(final String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(task, text, CrawlTask.CODE_OK);
                    }
                });
            }
        }, "AliansBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (current == task) {
                    view.loadUrl("javascript:" + task.getScript());
                }
            }
        });
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
        webView.loadUrl(task.getUrl());
    }

    private static void finish(CrawlTask task, String result, int code) {
        if (task == null || task != current) {
            return;
        }
        handler.removeCallbacks(timeout);
        current = null;
        destroyWebView();
        LogService.logWeb("crawl end: %s, code %s", task.getClass().getSimpleName(), code);
        task.onResult(result, code);
        runNext();
    }

    private static void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
