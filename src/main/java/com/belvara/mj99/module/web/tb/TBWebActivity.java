/*
 * Hosts an item web page with a buy bar under it. The bar's RebatePresenter is asked to query
 * rebate data for the current item when a URL is handled or a page finishes, and the
 * TBWebPresenter makes the rebate and like network calls. Actions that need an account go through
 * LoginManager first and continue in its success callback. Results come back through the TBWebView
 * callbacks, which update the bar, may show a FanliAlertDialog, and then query the bar again or
 * reload. Both presenters are fields set in initViews and initPresenter, and buyBarPresenter is
 * used without a null check.
 */
package com.belvara.mj99.module.web.tb;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.RebateModels;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.databinding.ActionBarBuyBinding;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.rebate.RebateItem;
import com.belvara.mj99.module.rebate.RebatePresenter;
import com.belvara.mj99.module.rebate.RebateView;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.module.web.FanliHelpActivity;

public class TBWebActivity extends BCWebActivity<TBWebContract.TBWebPresenter> implements RebateView, TBWebContract.TBWebView {

    private FrameLayout webContainer;
    private FanliAlertDialog fanliDialog;

    private TBWebContract.TBWebPresenter presenter;

    private RebatePresenter buyBarPresenter;

    @Override
    protected boolean isLoginRequired() {
        return PreloadPrefs.isUsingBaiChuan();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.tf_activity_buy_web);
    }

    @Override
    protected void initViews() {
        super.initViews();
        webContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        FrameLayout flTbWebContainer = (FrameLayout) findViewById(R.id.fl_tb_web_container);
        // Inflates the buy bar straight into the tb container (attachToRoot is true), then sets
        // the presenter as the layout's view model.
        ActionBarBuyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.tf_action_bar_buy, flTbWebContainer, true);
        buyBarPresenter = new RebatePresenter(binding, this);
        binding.setViewModel(buyBarPresenter);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // A typed reference is kept as well as handing the presenter to the base class, because
        // the like and fanli calls here need the TBWebPresenter methods.
        presenter = new TBWebPresenterImpl(ApiClient.getInstance(), this);
        setPresenter(presenter);
    }

    @Override
    protected BaseWebActivity.UrlHandleResult shouldHandleUrl(WebView view, String url) {
        BaseWebActivity.UrlHandleResult result = super.shouldHandleUrl(view, url);
        if (!TextUtils.isEmpty(getUrl()) && !getUrl().startsWith("http://s.click")) {
            buyBarPresenter.queryRebate(getItemId());
        }
        return result;
    }

    protected void registerRebateItem(RebateItem item) {
        buyBarPresenter.registerItem(item);
    }

    @Override
    protected void onPageFinish(WebView view, String url) {
        super.onPageFinish(view, url);
        if (!TextUtils.isEmpty(getUrl()) && !getUrl().startsWith("http://s.click")) {
            buyBarPresenter.queryRebate(getItemId());
        }
    }

    @Override
    protected boolean isPriceBarEnabled() {
        return false;
    }

    @Override
    public void setLiked(boolean liked) {
        String itemId = "";
        requestLike(itemId, liked);
    }

    /**
     * When logged out, the like is sent only after a successful login, and a login error is
     * ignored. The request always asks for the opposite of liked, so liked true sends an unlike.
     * The report runs at once in both cases, before any login finishes, and appends *0 for liked
     * and *1 otherwise: URL u with liked true gives u*0.
     */
    protected void requestLike(final String itemId, final boolean liked) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().loginForResult(this, itemId, getUrl(), new LoginListener() {
                @Override
                public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                    buyBarPresenter.onLoginSuccess();
                    if (presenter != null) {
                        buyBarPresenter.playLikeAnimation();
                        presenter.requestLikeItem(!liked, "", getUrl());
                    }
                }

                @Override
                public void onLoginError(int errorCode, String errorMsg) {
                }
            });
        } else {
            if (presenter != null) {
                buyBarPresenter.playLikeAnimation();
                presenter.requestLikeItem(!liked, "", getUrl());
            }
        }
        com.belvara.mj99.model.ApiClient.report("", itemId, getUrl() + "*" + (liked ? "0" : "1"), fromPage, fromPageId, liked ? "" : "", null);
    }

    @Override
    public void onRefresh() {
        String itemId = LoginManager.getInstance().isLoggedIn() ? "" : "";
        requestCollect(itemId);
    }

    /**
     * Logged out, a successful login only updates the bar's login state and re-queries it; no
     * fanli request follows. Logged in, the bar switches to its querying state and the fanli
     * request goes out for the current URL, with the intent's mobilePage extra as the third
     * argument.
     */
    protected void requestCollect(final String itemId) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().loginForResult(this, itemId, getUrl(), new LoginListener() {
                @Override
                public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                    buyBarPresenter.onLoginSuccess();
                    refreshBuyBar();
                }

                @Override
                public void onLoginError(int errorCode, String errorMsg) {
                }
            });
        } else {
            if (presenter != null) {
                hideBuyBar();
                presenter.requestWapFanli(getUrl(), "", getIntent().getStringExtra("mobilePage"));
            }
        }
        com.belvara.mj99.model.ApiClient.report("", itemId, getUrl(), fromPage, fromPageId, "", null);
    }

    @Override
    public void showItem(RebateItem item) {
        openHelp("", item);
    }

    /**
     * A null item opens nothing and sends no report. Otherwise the help screen gets the item's
     * image URL as url and its skus as title.
     */
    protected void openHelp(String itemId, RebateItem item) {
        if (item != null) {
            Intent intent = new Intent(this, FanliHelpActivity.class);
            intent.putExtra("url", item.getImageUrl());
            intent.putExtra("title", item.getSkus());
            startActivityWithFrom(itemId, getUrl(), intent);
            com.belvara.mj99.model.ApiClient.report("", itemId, getUrl(), fromPage, fromPageId, "", null);
        }
    }

    @Override
    public void bindItem(RebateItem item) {
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (webContainer != null) {
            // Reserves 48dp at the bottom of the web container while visible and removes it
            // otherwise.
            webContainer.setPadding(0, 0, 0, visible ? BaseInfo.dpToPx(48.0F) : 0);
        }
    }

    /**
     * Does nothing when logged out, with no login prompt. An empty sellerNick leaves the
     * presenter's earlier nick in place.
     */
    protected void requestOrder(final String itemId, final String id, String sellerNick) {
        if (LoginManager.getInstance().isLoggedIn()) {
            if (presenter != null) {
                if (!TextUtils.isEmpty(sellerNick)) {
                    presenter.setSellerNick(sellerNick);
                }
                presenter.requestWapFanli(itemId, id, getIntent().getStringExtra("mobilePage"));
            }
        }
    }

    public void hideBuyBar() {
        buyBarPresenter.showQuerying();
    }

    @Override
    public void onFanliLoaded(RebateModels.RebateDetail detail) {
        // A null detail is ignored. The dialog is created once and reused. It is bound when the
        // stored preference still allows it or the detail asks to always show it, and bind itself
        // skips when the dialog is already visible.
        if (detail != null) {
            if (detail.dialog != null) {
                if (fanliDialog == null) {
                    fanliDialog = new FanliAlertDialog(this);
                }
                if (AppPrefs.getInstance().isNeedShowFanliAlert() || detail.isAlwaysShowDialog()) {
                    fanliDialog.bind(detail.dialog);
                }
            }

            buyBarPresenter.bindRebate(detail);
            // A non-empty refreshUrl reloads the page in place of a direct query; otherwise the
            // bar is queried at once.
            if (!TextUtils.isEmpty(detail.refreshUrl)) {
                loadUrl(detail.refreshUrl);
            } else {
                buyBarPresenter.queryRebate(getItemId());
            }
        }
    }

    @Override
    public void onFanliLoadFailed() {
        buyBarPresenter.queryRebate(getItemId());
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLikeLoaded(LikeItemApi.LikeItemResponse likeItemResponse) {
        if (likeItemResponse != null && !TextUtils.isEmpty(likeItemResponse.itemId)) {
            // Looks up an already registered item by the response's itemId and creates a new
            // RebateDetail only when none matches. A status of "1" marks it liked, and any other
            // value unliked.
            RebateItem item = buyBarPresenter.findItemByName(likeItemResponse.itemId);
            if (item == null) {
                item = new RebateModels.RebateDetail(likeItemResponse.itemId);
            }
            item.setLiked("1".equals(likeItemResponse.status));
            buyBarPresenter.registerItem(item);
            buyBarPresenter.queryRebate(getItemId());
        }
    }

    @Override
    public void onLikeFailed() {
        buyBarPresenter.queryRebate(getItemId());
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    protected void refreshBuyBar() {
        buyBarPresenter.queryRebate(getItemId());
    }
}
