/*
 * Hosts a TWebView in an activity and gives subclasses hooks into its life: onCreate runs
 * setupContentView, setupViews, setupPresenter and loadStartPage in that order, so the layout
 * exists before views are looked up and the start URL from the intent's "url" extra loads last. A
 * default WebViewClient lets shouldHandleUrl judge each link first, then sends non-http links
 * through a scheme whitelist to an in-app deep-link router or another app, and after each page
 * load runs per-host JavaScript rules. A WebChromeClient drives the progress bar, cancels script
 * dialogs and opens an image picker whose result comes back through onActivityResult to whichever
 * chooser callback is pending. The fields currentUrl and backButton are shared between these
 * clients and the activity, and http(s) pages are loaded through a signed redirect URL that
 * carries session data.
 */
package com.belvara.mj99.module.web;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.Cancellation;
import com.belvara.mj99.control.DeepLinkRouter;
import com.belvara.mj99.api.model.RebateConfig;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.util.log.LogService;
import com.belvara.mj99.widget.TWebView;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class BaseWebActivity<P extends BaseContract.ViewContract> extends BaseActivity implements BaseContract.PresenterContract<P> {
    private TWebView webView;
    private P presenter;
    private ImageView backButton;
    /**
     * URL of the last finished page, written by onPageFinished and read by the whitelist check on
     * later link clicks; empty until the first page finishes.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogService.logWeb(getClass().toString());
        // The order matters: setupViews looks up views in the layout set just before, and
        // loadStartPage needs the web view that setupViews attaches.
        setupContentView();
        setupViews();
        setupPresenter();
        loadStartPage();
    }

    /**
     * Subclasses override this to use another layout; every lookup in setupViews is null-checked,
     * so a layout without title, back, refresh or progress views just skips those steps.
     */
    protected void setupContentView() {
        setContentView(R.layout.tf_activity_base_web);
    }

    protected void setupViews() {
        initTitle();
        setWebView((TWebView) findViewById(R.id.twebview));
        setBackButton((ImageView) findViewById(R.id.back));
        bindRefreshButton(findViewById(R.id.refresh_webview));
    }

    /**
     * Empty hook; subclasses create their presenter here, after the views exist and before the
     * first page loads.
     */
    protected void setupPresenter() {
    }

    /**
     * Loads the intent's "url" extra; loadUrl ignores it when it is null or empty.
     */
    protected void loadStartPage() {
        loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Only replaces the title when one is given and the layout has a title view, so an empty title
     * keeps the old text.
     */
    public void setPageTitle(CharSequence title) {
        TextView titleText = (TextView) findViewById(R.id.title);
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    protected void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.title);
        String title = getIntent().getStringExtra("title");
        // Falls back to a fixed default caption when the intent carries no title.
        if (TextUtils.isEmpty(title)) title = "浏览网页";
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Each default client is installed only when the TWebView has none yet, so a view that already
     * set its own clients keeps them. No Chrome client is set when the layout has no progress bar,
     * since setupChromeClient needs one.
     */
    protected void setWebView(TWebView webView) {
        this.webView = webView;
        if (this.webView != null) {
            if (this.webView.getWebViewClient() == null) {
                setWebViewClient(null);
            }
            if (this.webView.getWebChromeClient() == null) {
                setupChromeClient((ProgressBar) findViewById(R.id.progressbar_webview));
            }
        }
    }

    /**
     * Passing null builds the default client below; any other client is installed as given.
     */
    protected void setWebViewClient(WebViewClient webViewClient) {
        if (this.webView != null) {
            // 设置默认WebViewClient
            if (webViewClient == null) {
                // Schemes allowed to leave the page: the built-in scheme plus the comma-separated
                // list from PreloadPrefs, so "a,b" adds a and b. The set is built once here, so
                // later whitelist changes reach only clients created afterwards.
                final Set<String> schemeWhiteList = new HashSet<>();
                schemeWhiteList.add("taofen8-master");
                String preloadScheme = PreloadPrefs.getSchemeWhitelist();
                if (!TextUtils.isEmpty(preloadScheme)) {
                    schemeWhiteList.addAll(Arrays.asList(preloadScheme.split(",")));
                }
                webViewClient = new TWebView.TWebViewClient() {
                // Returning true keeps the WebView from loading url itself; the subclass verdict
                // from shouldHandleUrl is checked before any default rule.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean handle = true;
                    UrlHandleResult result = shouldHandleUrl(view, url);
                    if (result == UrlHandleResult.NO_HANDLE) {
                            LogService.logWeb("BaseWebActivity.shouldOverrideUrlLoading，NO_HANDLE url：%s",url);
                            handle = false;
                    } else if (result == UrlHandleResult.HANDLE) {
                            LogService.logWeb("BaseWebActivity.shouldOverrideUrlLoading，HANDLE url：%s",url);
                        handle = true;
                    } else {
                        if (!url.startsWith("http")){
                            if (PreloadPrefs.matchesHostWhiteRegex(currentUrl) || schemeWhiteList.contains(url.substring(0, url.indexOf(":")))) {
                                LogService.logWeb("BaseWebActivity.shouldOverrideUrlLoading，schemeWhiteList url：%s",url);
                                try {
                                    // 内部scheme直接走应用内路由，其他scheme交给外部应用
                                    if (url.startsWith("taofen8-master")){
                                        // Built-in scheme: the host is the channel and the id
                                        // query parameter the goods id; the click is reported with
                                        // "*" + channel as target, then the parsed link is routed
                                        // in-app through handleEvent.
                                        Uri uri=Uri.parse(url);
                                        String channel = uri.getHost();
                                        String goodsId = uri.getQueryParameter("id");
                                        ApiClient.report("c","wl*t","*"+channel,fromPage,fromPageId,goodsId,null);
                                        String toId="*"+channel;
                                        SkipEvent skipEvent = DeepLinkRouter.parseLink(uri,"web");
                                        handleEvent("wl*t",toId,skipEvent);
                                    } else {
                                        // Other whitelisted schemes go to whichever app handles
                                        // ACTION_VIEW; if none does, startActivity throws and the
                                        // catch below only logs it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        view.getContext().startActivity(intent);
                                    }
                                    // Reached only when routing did not throw.
                                    view.stopLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogService.logWeb("BaseWebActivity.shouldOverrideUrlLoading，error：%s, url：%s", e.getMessage(),url);
                                }
                            }
                        } else {
                                // http and https links follow TWebViewClient's own handling.
                                handle = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                    return handle;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap icon) {
                    super.onPageStarted(view, url, icon);
                    onWebPageStarted(view, url, icon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Recorded before the subclass hook runs, so the whitelist check for the next
                    // click uses the page that just finished.
                    currentUrl = url;
                    if (backButton != null) {
                        // Shows the close icon while there is history to go back through and the
                        // back icon otherwise; a tap still finishes the activity either way.
                        backButton.setImageResource(view.canGoBack() ? R.drawable.close : R.drawable.back);
                    }
                    super.onPageFinished(view, url);
                    onWebPageFinished(view, url);

                    // 注入广告过滤规则脚本
                    injectAdBlockJs(url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    onWebReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                    onUpdateVisitedHistory(view, url, isReload);
                }
                };
            }
            this.webView.setWebViewClient(webViewClient);
        }
    }

    /**
     * Empty hook called by the default client after each history update; subclasses override it to
     * follow navigation.
     */
    public void onUpdateVisitedHistory(WebView view, String url, boolean isReload){

    }
    protected void setupChromeClient(final ProgressBar webviewProgress) {
        if (this.webView != null && webviewProgress != null) {
            // Pages cannot open new windows from script on their own.
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    LogService.logWeb("onConsoleMessage : " + message + " -- From line " + lineNumber + " of " + sourceID);
                }

                // Hides the bar at 100 and shows it again at the next lower value, so a new page
                // that reports 100 then 10 brings the bar back at 10.
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == 100) {
                        webviewProgress.setVisibility(View.GONE);
                    } else {
                        if (webviewProgress.getVisibility() == View.GONE) {
                            webviewProgress.setVisibility(View.VISIBLE);
                        }
                        webviewProgress.setProgress(progress);
                    }
                    super.onProgressChanged(view, progress);
                }

                // Alert, confirm and prompt dialogs are all cancelled without being shown;
                // returning true tells the WebView the dialog was dealt with, so the page sees
                // each one dismissed.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (result != null) {
                        result.cancel();
                    }
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    if (result != null) {
                        result.cancel();
                    }
                    return true;
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    if (result != null) {
                        result.cancel();
                    }
                    return true;
                }

                // Not overrides of the public API: older WebView versions look these two
                // openFileChooser signatures up by name. Both keep the single-Uri callback and
                // open an image picker with request code 1001, answered in onActivityResult.
                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    fileCallback = valueCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(Intent.createChooser(i, "选择图片"),
                            1001);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    fileCallback = valueCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(Intent.createChooser(i, "选择图片"),
                            1001);
                }


                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Keeps the multi-Uri callback; returning true commits to calling it, which
                    // handleFileChooserResult does even when the pick is cancelled.
                    filePathCallbacks = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(Intent.createChooser(i, "选择图片"),
                            1001);
                    return true;
                }
            });
        }
    }

    /**
     * Goes through reloadPage so that subclass overrides of it run on each refresh.
     */
    protected void bindRefreshButton(View refreshButton) {
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadPage();
                }
            });
        }
    }

    /**
     * The back button closes the activity outright; only the system back key walks web history.
     */
    protected void setBackButton(ImageView backButton) {
        this.backButton = backButton;
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseWebActivity.this.finish();
                }
            });
        }
    }

    /**
     * Subclass verdict on a link: NO_HANDLE lets the WebView load it, HANDLE means the subclass
     * consumed it, RETURN_SUPER hands it to the default whitelist and routing rules.
     */
    public enum UrlHandleResult {
        NO_HANDLE, HANDLE, RETURN_SUPER;
    }

    /**
     * The default defers every URL to the built-in rules.
     */
    protected UrlHandleResult shouldHandleUrl(WebView view, String url) {
        return UrlHandleResult.RETURN_SUPER;
    }

    /**
     * Empty hooks called by the default client after its own page-start, page-finish and
     * load-error handling.
     */
    protected void onWebPageStarted(WebView view, String url, Bitmap icon) {
    }

    protected void onWebPageFinished(WebView view, String url) {
    }

    protected void onWebReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Steps back through web history first and leaves the activity only when there is none.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    protected TWebView getWebView() {
        return webView;
    }

    /**
     * http and https URLs load through buildCookieUrl's signed redirect; javascript: and other
     * schemes load as given.
     */
    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                webView.loadUrl(buildCookieUrl(url));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /** The reload hook (after a sign-in): the page loads again for the user, without the progress overlay. */
    @Override
    protected void hideErrorViewIfShowing() {
        // Loads the intent's start URL again rather than the page shown now.
        super.hideErrorViewIfShowing();
        hideProgress();
        loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Reloads whatever page the WebView shows now, without building a new signed redirect.
     */
    protected void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the WebView from its parent before destroying it, then nulls the field so every
        // null-checked method here does nothing afterwards; removeAllViews on the parent clears
        // all of its children, not only the WebView.
        super.onDestroy();
        if (webView != null) {
            if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Returns "" for a null, empty or non-http URL. For an http(s) URL it builds a JSON object
     * with redirectUrl, cookie, userId, productVersion and loginType, sending each missing value
     * as "", and returns a redirect URL carrying the signature and the URL-encoded JSON as
     * requestData.
     */
    protected String buildCookieUrl(String url) {
        String cookieUrl = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("redirectUrl", url);
                jsonObject.addProperty("cookie", TextUtils.isEmpty(BaseInfo.getCookie()) ? "" : BaseInfo.getCookie());
                jsonObject.addProperty("userId", TextUtils.isEmpty(LoginPrefs.getInstance().getUserId()) ? "" : LoginPrefs.getInstance().getUserId());
                jsonObject.addProperty("productVersion", TextUtils.isEmpty(BaseInfo.getProductVersion()) ? "" : BaseInfo.getProductVersion());
                jsonObject.addProperty("loginType", TextUtils.isEmpty(LoginPrefs.getInstance().getLoginType()) ? "" : LoginPrefs.getInstance().getLoginType());
                String request = jsonObject.toString();
                // The MD5 covers the exact JSON text plus a fixed salt, so the same string must go
                // into requestData unchanged.
                String sign = ApiClient.md5(request + "YOUR_SIGN_SALT");
                cookieUrl = "https://m.shop.example/s/writecookie?" + "sign=" + sign + "&requestData=" + URLEncoder.encode(request);
            }
        }
        return cookieUrl;
    }

    /**
     * Keeps the presenter and registers it with BaseActivity as the pending request; the cast
     * throws ClassCastException unless the presenter also implements Cancellation.Cancelable.
     */
    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
        setPendingRequest((Cancellation.Cancelable) presenter);
    }

    // region 按域名注入广告过滤JS
    public void injectAdBlockJs(String url) {
        // Scans the rules for the first keyword contained in the page's host, for example keyword
        // "b" for host "a.b.c", and tries only that rule's regexes against the full URL. Every
        // regex that finds a match runs its script through loadUrl("javascript:..."), so one page
        // can get several scripts. The break stops at that first keyword match even when it has no
        // regexes. Any exception, such as a URL with no host or a bad pattern, is logged and ends
        // the scan.
        if (!TextUtils.isEmpty(url)) {
            try {
                List<RebateConfig.KeywordRule> keywordRules = PreloadPrefs.getAdBlockerList();
                if (keywordRules != null) {
                    for (RebateConfig.KeywordRule keywordRule : keywordRules) {
                        if (Uri.parse(url).getHost().contains(keywordRule.getKeyword())) {
                            if (keywordRule.getRegexList() != null && keywordRule.getRegexList().size() > 0) {
                                for (RebateConfig.KeywordRule.RegexRule regexRule : keywordRule.getRegexList()) {
                                    if (Pattern.compile(regexRule.getRegex()).matcher(url).find()) {
                                        loadUrl("javascript:" + regexRule.getJs());
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogService.logWeb("BaseWebActivity.AdBlockerJs，error：%s, url：%s", e.getMessage(),url);
            }
        }
    }
    // endregion

    //region 文件选择器
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending chooser callbacks: the single-Uri one above comes from openFileChooser, this
     * multi-Uri one from onShowFileChooser; each is cleared once it gets its value, so a result is
     * delivered only once.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with a pending callback is handled. The multi-Uri callback takes
        // precedence when both are set; the single-Uri one gets the picked Uri, or null when the
        // pick was cancelled or returned no data.
        if (requestCode == 1001 && (fileCallback != null || filePathCallbacks != null)) {
            Uri dataResult = null;
            if (data != null && resultCode == RESULT_OK) {
                dataResult = data.getData();
            }
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(dataResult);
                fileCallback = null;
            }
        }
    }

    /**
     * A result with clip data first yields one Uri per item, then a non-null data string replaces
     * that with a single Uri; a cancelled pick or no data sends null. The callback is invoked and
     * cleared in every case.
     */
    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && filePathCallbacks != null)  {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
    }
    //endregion
}
