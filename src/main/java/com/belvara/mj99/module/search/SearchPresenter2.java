/*
 * Runs a search screen that turns search intents and user taps into presenter.search calls and
 * shows the results. Keyword, sort, price range, the coupon toggle and crawled filter ids are kept
 * in fields and reused by every search call. When searchFlag is "jingdongSearch", showGoods shows
 * the result inside an embedded WebView through a signed redirect URL. Otherwise results fill a
 * RecyclerView as a list or a two-column grid, and scrolling to the end asks for the next page. An
 * empty first page either starts a CrawlTask, whose extracted ids trigger a filtered re-search, or
 * shows member items or a toast.
 */
package com.belvara.mj99.module.search;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.BaseViewModel;
import com.belvara.mj99.base.TitleBar;
import com.belvara.mj99.base.binding.ItemViewModel;
import com.belvara.mj99.base.binding.MultiLayoutAdapter;
import com.belvara.mj99.api.model.MallTipsApi;
import com.belvara.mj99.api.model.SearchModels;
import com.belvara.mj99.product.model.StyleText;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.databinding.TfSearchActivityBinding;
import com.belvara.mj99.itemlist.SearchFragment;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.web.mjd.JDMallActivity;
import com.belvara.mj99.util.ParseUtils;
import com.belvara.mj99.util.log.LogService;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.io.ByteArrayOutputStream;

/**
 * 搜索页面视图模型，同时是查询结果视图提供者
 */
public class SearchPresenter2 extends BaseViewModel<SearchActivity, TfSearchActivityBinding, SearchContract.PresenterContract>
        implements SearchContract.ViewContract, GridItem.GridItemListener, ListItem.ListItemListener {

    /**
     * Layout mode: 0 means a linear list of ListItem and 1 means a two-column grid of GridItem. It
     * is reloaded from AppPrefs on every first page and in onLayoutToggle.
     */
    private int layoutType = 0;

    // 视图相关开始
    private boolean firstLoad = true;
    /**
     * Cleared when an autoSkipEvent is handled, which makes showMemberOrEmpty skip its "no
     * matching data" toast for that result.
     */
    private boolean autoSkipAllowed = true;
    /**
     * Replaced on every setupRecycler call; the scroll listener and scrollListToTop always read
     * the current instance.
     */
    private LinearLayoutManager layoutManager;
    private MultiLayoutAdapter adapter;
    private Animation slideInAnim;
    private InputMethodManager inputMethodManager;
    /**
     * These observables are the page's mode switches. setLoadingState selects the native result
     * list, setJdLoadingState selects the web result, and showFragment selects the suggestion
     * fragment.
     */
    public final ObservableBoolean jdLoadingFlag = new ObservableBoolean();
    public final ObservableBoolean searchingFlag = new ObservableBoolean();
    public final ObservableBoolean memberVisible = new ObservableBoolean();
    public final ObservableBoolean fragmentShown = new ObservableBoolean();
    public final ObservableBoolean jdResultShown = new ObservableBoolean();
    public final ObservableBoolean memberTitleVisible = new ObservableBoolean();
    // 视图相关结束

    // 商品栏目相关开始
    private boolean loadMore;
    /**
     * Last result received. showMemberOrEmpty reads memberArray from it, and refreshSearch treats
     * null as "nothing searched yet".
     */
    private SearchModels.SearchResult searchResult;
    /**
     * Every item from page one up to the latest page. onLayoutToggle uses it to rebuild the
     * adapter in the other layout without searching again.
     */
    private List<SearchModels.SearchItem> loadedItems = new ArrayList<>();
    private List<StyleText> noResultTexts;
    private List<SearchModels.SearchItem> memberList;
    private String memberTitle;
    private String bannerUrl;
    /**
     * Taken from an empty first page; onSkipClick passes it to handleEvent, so that button only
     * makes sense after an empty result.
     */
    private SkipEvent skipEvent;
    /**
     * Only one crawl runs at a time; a newer empty first page cancels the previous task before
     * starting its own.
     */
    private CrawlTask crawlTask;
    // 商品栏目相关结束

    //fragment
    private SearchFragment searchFragment;

    // 筛选相关开始
    private boolean tmallOnly;
    private String sortType;
    private String maxPrice;
    private String minPrice;
    private boolean filterActive;
    /**
     * Comma-separated ids produced by CrawlTask. onSearchIntent resets it to empty, and only
     * refreshSearch and the crawl-triggered search send it.
     */
    private String filterIds;
    // 筛选相关结束

    public SearchPresenter2(@NonNull SearchActivity activity, @NonNull TfSearchActivityBinding binding) {
        super(activity, binding);

        this.activity = activity;
        // initViews needs the binding set by the super call. It wires the scroll pager, the filter
        // touch handlers, the animation, the keyboard service and the WebView before any intent
        // arrives.
        initViews();
    }

    @Override
    public void showMallTips(MallTipsApi.MallTipsResponse response) {
        // Kept for onPageFinished, which injects it into every page the WebView finishes loading
        // from then on.
        jsCode = response.js;
    }

    @Override
    public void showGoods(SearchModels.SearchResult result) {
        // The suggestion fragment is hidden first in both branches. In the web channel only
        // jdSearchResultUrl is used and the item list is ignored.
        dismissFragment();
        if(searchFlag.equals("jingdongSearch")){
            jdSearchResultUrl = result.jdSearchResultUrl;
            searchJdResult();
        }else{
            handleSearchResult(result);
        }
    }

    private void handleSearchResult(SearchModels.SearchResult result) {
        // Called before the null check, so even a null result switches the screen to native-list
        // mode before the progress is hidden.
        setLoadingState();
        if ( result == null ) {
            hideProgress();
            return;
        }

        this.searchResult = result;
        List<ListItem> listItems = new ArrayList<>();
        adapterItems = new ArrayList<>();
        // A first page means a new query. The recycler is rebuilt with a fresh adapter and all
        // accumulated lists are emptied; later pages only append to the existing adapter.
        if (searchResult.getPageNo() == 1) {
            layoutType = AppPrefs.getInstance().getSearchViewType();
            setupRecycler(AppPrefs.getInstance().getSearchViewType());
            listItems.clear();
            adapterItems.clear();
            loadedItems.clear();

            autoSkipAllowed = true;
            // firstLoad is set only by onSearchIntent, so an auto-skip fires once per intent.
            // Re-sorting or filtering the same query will not jump again.
            if ( searchResult.autoSkipEvent != null && firstLoad ) {
                autoSkipAllowed = false;
                handleEvent(activity.getFromPage(), activity.getFromPageId(), searchResult.autoSkipEvent);
                // 禁止页面跳转动画
                activity.overridePendingTransition(0, 0);
            }
            firstLoad = false;

            // Taken from the first page only and passed into every item built for this query,
            // including later pages.
            loadMore = searchResult.isHasSales();
            // An empty first page saves its fallback data into fields, because showMemberOrEmpty
            // may run later from CrawlTask rather than right here.
            if ( searchResult.itemArray == null || searchResult.itemArray.isEmpty() ) {

                skipEvent = searchResult.skipEvent;
                memberList = searchResult.memberArray;
                noResultTexts = searchResult.noResultStyleTexts;
                memberTitle = searchResult.memberTitle;
                bannerUrl = searchResult.bannerUrl;

                // All three crawl fields must be non-empty to crawl; if any is missing, the
                // fallback view is shown at once.
                if ( TextUtils.isEmpty(searchResult.crawlUrl)
                        || TextUtils.isEmpty(searchResult.crawlRangeRegex)
                        || TextUtils.isEmpty(searchResult.crawlRegex) ) {
                    showMemberOrEmpty();
                } else {

                    if ( crawlTask != null ) {
                        // A cancelled AsyncTask never reaches onPostExecute, so a stale crawl
                        // cannot fire a search or overwrite filterIds.
                        crawlTask.cancel(true);
                    }

                    // The task fetches crawlUrl off the main thread. Its onPostExecute either runs
                    // the search again with the extracted ids or falls back to showMemberOrEmpty.
                    crawlTask = new CrawlTask(searchResult.crawlRangeRegex, searchResult.crawlRegex);
                    crawlTask.execute(new String[]{searchResult.crawlUrl});

                }
            }
        }

        // Runs for every page that has items. On page one it also hides any member block left from
        // an earlier empty result.
        if ( searchResult.itemArray != null && searchResult.itemArray.size() > 0 ) {
            binding.funBar.setVisibility(View.VISIBLE);
            memberTitleVisible.set(false);
            memberVisible.set(false);
            loadedItems.addAll(searchResult.itemArray);
            // Each item is wrapped for the current layoutType, so only one of listItems and
            // adapterItems is filled; a value other than 0 or 1 would add nothing.
            for(SearchModels.SearchItem item : searchResult.itemArray ){
                if(layoutType == 0){
                    listItems.add(new ListItem(item,loadMore,this));
                }else if(layoutType == 1){
                    adapterItems.add(new GridItem(item,loadMore,this));
                }
            }
            adapter.addItems(layoutType == 0 ? listItems : adapterItems);
        }
    }
    private String jdSearchResultUrl;
    /**
     * The result URL is not loaded directly; loadMallTips wraps it in the signed redirect built by
     * buildRedirectUrl.
     */
    private void searchJdResult() {
        jdResultShown.set(true);
        loadMallTips(jdSearchResultUrl);
    }

    /**
     * Does nothing until showFragment has created the fragment at least once.
     */
    private void dismissFragment() {
        if (searchFragment != null) {
            hideKeyboard();
            fragmentShown.set(false);
        }
    }

    /**
     * Starts a fresh query from an intent and resets first-load, filters, crawled ids and sort
     * before searching.
     */
    public void onSearchIntent(Intent intent) {
        if ( intent == null ) {
            return;
        }

        firstLoad = true;

        String keyword = intent.getStringExtra("keyword");
        // A missing flag means "newHomePage". The keyword goes into jdKeyword for the web channel
        // and into keyword otherwise, and getKeyword picks the field that matches.
        searchFlag = intent.getStringExtra("searchFlag");
        if(TextUtils.isEmpty(searchFlag)){
            searchFlag = "newHomePage";
        }
        if("jingdongSearch".equals(searchFlag)){
            this.jdKeyword = keyword;
        }else{
            this.keyword = keyword;
        }
        updateTabState();

        resetFilters();
        filterIds = "";
        binding.sortSalesText.setText(keyword);
        dismissFragment();
        selectSortTab(R.id.search_order_default);
        showProgress();
        // Arguments are maxPrice, tmallOnly, keyword, sortType, page, page size, minPrice, channel
        // and filter ids. This call always asks for page 1 of 12 with default sort and no filters.
        presenter.search("", false, getKeyword(), "default", 1, 12, "", searchFlag,"");
    }
    private String getKeyword(){
        return "jingdongSearch".equals(searchFlag) ? jdKeyword : keyword;
    }

    /**
     * Clears the price bounds and coupon toggle and brings the filter controls back to their idle
     * look; it does not run a search.
     */
    private void resetFilters() {
        minPrice = "";
        maxPrice = "";
        tmallOnly = false;
        filterActive = false;
        setFilterVisible(false);
        binding.startPrice.setText(minPrice);
        binding.endPrice.setText(maxPrice);
        binding.searchButton.setSelected(tmallOnly);
        binding.filterText.setSelected(filterActive);
        binding.filterText.setText("筛选");
    }

    public void cancel() {
        showFragment();
    }

    public void onClearKeyword() {
        keyword = "";
        binding.sortSalesText.setText("");
        showFragment();
    }

    /**
     * The fragment is created and committed once, then reused through fillKeyword with the current
     * channel's keyword. The event report always sends the native keyword.
     */
    private void showFragment(){
        fragmentShown.set(true);
        searchingFlag.set(false);
        jdResultShown.set(false);
        presenter.reportEvent("c", "r*s", keyword, activity.getFromPage(), activity.getFromPageId(), "");
        if(searchFragment == null){
            searchFragment = SearchFragment.newInstance(getKeyword(), searchFlag);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, searchFragment)
                    .commit();

        }else{
            searchFragment.fillKeyword(getKeyword(), searchFlag);
        }

        searchFragment.showKeyboard();
    }

    /**
     * selectSortTab sets sortType before the search call, so the request uses the new order.
     * Current prices and the toggle are kept, but crawled filter ids are not sent.
     */
    public void onDefaultSortClick() {
        presenter.reportEvent("c", "r*o", keyword, activity.getFromPage(), activity.getFromPageId(), "default");
        selectSortTab(R.id.search_order_default);
        setFilterVisible(false);
        presenter.search(maxPrice, tmallOnly, getKeyword(), sortType, 1, 12, minPrice, searchFlag,"");
    }
    public void onSalesSortClick() {
        presenter.reportEvent("c", "r*o", keyword, activity.getFromPage(), activity.getFromPageId(), "total_sales_des");
        selectSortTab(R.id.search_order_sales);
        setFilterVisible(false);
        presenter.search(maxPrice, tmallOnly, getKeyword(), sortType, 1, 12, minPrice, searchFlag,"");
    }

    public void onRateSortClick() {
        presenter.reportEvent("c", "r*o", keyword, activity.getFromPage(), activity.getFromPageId(), "tk_rate_des");
        selectSortTab(R.id.search_order_rate);
        setFilterVisible(false);
        presenter.search(maxPrice, tmallOnly, getKeyword(), sortType, 1, 12, minPrice, searchFlag,"");
    }

    /**
     * Scrolls to the top and clears all three tab states before selecting one. An unknown id
     * leaves sortType unchanged with no tab selected.
     */
    private void selectSortTab(int id) {
        scrollListToTop();

        binding.funBar.findViewById(R.id.txt_order_default).setSelected(false);
        binding.funBar.findViewById(R.id.txt_order_sales).setSelected(false);
        binding.funBar.findViewById(R.id.txt_order_rate).setSelected(false);

        switch (id) {
            case R.id.search_order_default:
                sortType = "default";
                binding.funBar.findViewById(R.id.txt_order_default).setSelected(true);
                break;

            case R.id.search_order_sales:
                sortType = "total_sales_des";
                binding.funBar.findViewById(R.id.txt_order_sales).setSelected(true);
                break;

            case R.id.search_order_rate:
                sortType = "tk_rate_des";
                binding.funBar.findViewById(R.id.txt_order_rate).setSelected(true);
                break;

            default:
                break;
        }
    }

    private void scrollListToTop() {
        if ( layoutManager != null ) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * The label reflects filterActive from the last confirm, not edits made since, and opening or
     * closing the panel never changes filter state.
     */
    public void onFilterToggle() {

        hideKeyboard();

        binding.filterText.setText(filterActive ? "已筛选" : "筛选");

        if (binding.filterPanel.getVisibility() == View.VISIBLE) {
            binding.filterText.setSelected(filterActive);
            setFilterVisible(false);
        } else {
            binding.filterText.setSelected(filterActive);
            setFilterVisible(true);
        }
    }

    /**
     * The arrow icon follows visibility, and the slide-in animation plays only when the panel
     * opens.
     */
    private void setFilterVisible(boolean visible) {
        binding.filterPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                visible ? R.drawable.filter_up_arrow_selector : R.drawable.filter_down_arrow_selector, 0);

        if (visible){
            binding.filterPanel.findViewById(R.id.filter_container).startAnimation(slideInAnim);
        }
    }

    /**
     * Only flips the flag and the button state; it takes effect on the next confirm or sort click.
     */
    public void onCouponToggle() {
        tmallOnly = !tmallOnly;
        binding.searchButton.setSelected(tmallOnly);
    }

    public void onFilterConfirm() {
        // Both bounds are written to the shared fields before validation, and isPriceRangeValid
        // reads these same fields.
        minPrice = binding.startPrice.getText().toString();
        maxPrice = binding.endPrice.getText().toString();
        if ( isPriceRangeValid(maxPrice, minPrice) ) {
            scrollListToTop();
            hideKeyboard();
            setFilterVisible(false);
            // Any bound or the coupon toggle counts as active. For example, an empty minimum with
            // maximum "50" gives true and the label "已筛选".
            filterActive = !TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice) || tmallOnly;
            binding.filterText.setSelected(filterActive);
            binding.filterText.setText(filterActive ? "已筛选" : "筛选");
            binding.filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down_arrow_selector, 0);
            ApiClient.report("c", "r*fl", keyword, activity.getFromPage(), activity.getFromPageId(), "", null);
            showProgress();
            presenter.search(maxPrice, tmallOnly, getKeyword(), sortType, 1, 12, minPrice, searchFlag,"");
        } else {
            Toast.makeText(activity, "最低价格不能大于最高价格", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If either bound is empty the range is accepted. Otherwise both are parsed as floats: max
     * "100" and min "20" give 80, which is valid; max "10" and min "20" give -10, which is
     * rejected; equal values are valid.
     */
    private boolean isPriceRangeValid(String maxPrice, String minPrice) {
        return TextUtils.isEmpty(this.maxPrice) || TextUtils.isEmpty(this.minPrice) || Float.parseFloat(maxPrice) - Float.parseFloat(minPrice) >= 0.0F;
    }

    /**
     * Uses the window tokens of both price inputs, since either one may hold focus.
     */
    private void hideKeyboard() {
        if ( inputMethodManager != null ) {
            inputMethodManager.hideSoftInputFromWindow(binding.startPrice.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(binding.endPrice.getWindowToken(), 0);
        }
    }

    /**
     * Flips the stored preference and rebuilds the recycler with a new adapter filled from
     * loadedItems, so every page loaded so far reappears in the new layout at position zero.
     */
    public void onLayoutToggle() {
        setFilterVisible(false);
        presenter.reportEvent("c", "r*ls", keyword, activity.getFromPage(), activity.getFromPageId(), "");
        AppPrefs.getInstance().setSearchViewType(layoutType == 0 ? 1 : 0);
        layoutType = AppPrefs.getInstance().getSearchViewType();
        binding.searchStyle.setSelected(layoutType == 1);
        setupRecycler(AppPrefs.getInstance().getSearchViewType());
        List<ItemViewModel> items = new ArrayList<>();
        for (SearchModels.SearchItem item : loadedItems) {
            items.add(layoutType == 0 ? new ListItem(item, loadMore, this) : new GridItem(item, loadMore, this));
        }
        adapter.addItems(items);

        if ( adapter != null ) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a new adapter each time, which drops any items shown before. A type other than 0 or
     * 1 keeps the previous layout manager.
     */
    private void setupRecycler(int type) {
        // 条目类型 -> 布局
        ArrayMap<Integer, Integer> layouts = new ArrayMap<>();
        layouts.put(2, R.layout.tf_search_tb_result_list_item);
        layouts.put(3, R.layout.tf_search_tb_result_grid_item);

        if ( type == 0 ) {
            layoutManager = new LinearLayoutManager(activity);
        } else if ( type == 1 ) {
            layoutManager = new GridLayoutManager(activity, 2);
        }

        binding.resultList.setLayoutManager(layoutManager);
        adapter = new MultiLayoutAdapter<>(activity, layouts);
        binding.resultList.setHasFixedSize(true);
        binding.resultList.setAdapter(adapter);
        binding.searchStyle.setSelected(layoutType == 1);

    }

    /**
     * Always switches to the grid layout. Member items come from searchResult.memberArray, the
     * same list saved in memberList, and the toast appears only when no auto-skip consumed this
     * result.
     */
    private void showMemberOrEmpty() {
        setupRecycler(1);
        adapter.clear();
        binding.funBar.setVisibility(View.GONE);
        if ( memberList != null && memberList.size() > 0 ) {
            memberVisible.set(true);
            binding.emptyHint.setText(StyleText.joinStyleTexts(noResultTexts));
            binding.emptyView.setVisibility(View.VISIBLE);
            memberTitleVisible.set(!TextUtils.isEmpty(memberTitle));
            binding.loadingHint.setText(memberTitle);
            if ( !TextUtils.isEmpty(bannerUrl) ) {
                binding.aspectImage.setImageUrl(bannerUrl);
                binding.aspectImage.setVisibility(View.VISIBLE);
            }


            adapterItems = new ArrayList<>();
            for ( SearchModels.SearchItem bean : searchResult.memberArray ) {
                adapterItems.add(new GridItem(bean,loadMore,this));
            }
            adapter.addItems(adapterItems);

        } else if ( autoSkipAllowed ) {
            memberVisible.set(false);
            memberTitleVisible.set(false);
            Toast.makeText(activity, "没有匹配数据项！", Toast.LENGTH_SHORT).show();
        }
        hideProgress();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the banner tap and passes the argument of the stored skipEvent, prefixed with "*",
     * as the event's page id.
     */
    public void onSkipClick() {
        presenter.reportEvent("c", "r*b", "", activity.getFromPage(), activity.getFromPageId(), "");
        handleEvent("r*b", "*" + skipEvent.arg, skipEvent);
    }

    @Override
    public void onGoodsClick(SearchModels.SearchItem bean) {
        trackItemClick(bean);
    }

    @Override
    public void onGridGoodsClick(SearchModels.SearchItem bean) {
        trackItemClick(bean);
    }

    /**
     * A null item is ignored. Otherwise the click is reported with the item id and its own
     * skipEvent is followed.
     */
    private void trackItemClick(SearchModels.SearchItem bean) {
        if ( bean != null ) {
            presenter.reportEvent("c", "r*i", keyword, activity.getFromPage(), activity.getFromPageId(), bean.itemId);
            handleEvent("r*i", "", bean.skipEvent);
        }
    }

    /**
     * Detaches the view from its parent before destroying it, then nulls the field so loadMallTips
     * and onRefreshWeb become no-ops.
     */
    public void releaseWebView() {
        if ( webView != null ) {
            if ( webView.getParent() != null && webView.getParent() instanceof ViewGroup ) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The load-more footer's visibility acts as the in-flight flag for paging; finishLoadMore
     * hides it again.
     */
    public boolean isLoading() {
        return binding.loadMore.getVisibility() == View.VISIBLE;
    }

    public void showLoadingMore() {
        binding.loadMore.setProgressBarInitState(true);

        binding.loadMore.setVisibility(View.VISIBLE);
        binding.loadMore.loading();
    }

    @Override
    public void finishLoadMore() {
        binding.loadMore.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        activity.showErrorView(TitleBar.getTitleHeight(), "");
    }

    /**
     * Only one of the two tab views is selected, matching the current channel.
     */
    private void updateTabState(){
        binding.cancelText.setSelected("newHomePage".equals(searchFlag));
        binding.searchCancel.setSelected("jingdongSearch".equals(searchFlag));
    }
    public void onBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Does nothing when already on the home channel. Otherwise it switches channel and lets
     * refreshSearch decide whether a new request is needed.
     */
    public void onSwitchToHome() {
        if (!"newHomePage".equals(searchFlag)) {
            searchFlag = "newHomePage";
            hideKeyboard();
            updateTabState();
            refreshSearch();
        }
    }

    private void refreshSearch() {
        // Both arguments are derived from the channel after the switch, so this reports which tab
        // was entered.
        presenter.reportEvent("c", "s*t", "jingdongSearch".equals(searchFlag)?"1":"2", activity.getFromPage(), activity.getFromPageId(), "jingdongSearch".equals(searchFlag)?"2":"1");
        setLoadingState();
        // Searches only when nothing has been loaded yet or the keywords differ after trimming. A
        // term changed inside the web page, which onPageStarted saves into jdKeyword, is then
        // carried into the native search.
        if ( searchResult == null || !ParseUtils.equalsTrimmed(keyword, jdKeyword) ) {
            keyword = jdKeyword;
            binding.sortSalesText.setText(keyword);
            presenter.search(maxPrice, tmallOnly, getKeyword(), sortType, 1, 12, minPrice, searchFlag, filterIds);
        }
    }

    public void onSwitchToJd() {
        if (!"jingdongSearch".equals(searchFlag)) {
            hideKeyboard();
            // Switching to the web channel needs a login. On login failure the flag and tabs stay
            // as they were.
            if ( !LoginManager.getInstance().isLoggedIn() ) {
                LoginManager.getInstance().loginForResult(activity, activity.getFromPage(), activity.getFromPageId(), new LoginListener() {
                    @Override
                    public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                        searchFlag = "jingdongSearch";
                        updateTabState();
                        loadJdSearch();
                    }

                    @Override
                    public void onLoginError(int errorCode, String errorMsg) {

                    }
                });
            } else {
                searchFlag = "jingdongSearch";
                updateTabState();
                loadJdSearch();
            }

        }
    }
    /**
     * Native-list mode: the fragment and both web flags are cleared.
     */
    private void setLoadingState(){
        dismissFragment();
        searchingFlag.set(true);
        jdResultShown.set(false);
        jdLoadingFlag.set(false);
    }
    /**
     * Web mode: the web loading and result flags are raised and the native searching flag is
     * cleared.
     */
    private void setJdLoadingState(){
        dismissFragment();
        jdLoadingFlag.set(true);
        jdResultShown.set(true);
        searchingFlag.set(false);
    }
    private void loadJdSearch() {
        presenter.reportEvent("c", "s*t", "jingdongSearch".equals(searchFlag)?"1":"2", activity.getFromPage(), activity.getFromPageId(), "jingdongSearch".equals(searchFlag)?"2":"1");
        setJdLoadingState();
        // Requests only when the WebView has no URL yet or the keywords differ. jdKeyword is then
        // read from the search box text, and the answer returns through showGoods into
        // searchJdResult.
        if ( TextUtils.isEmpty(webView.getUrl()) || !ParseUtils.equalsTrimmed(jdKeyword, keyword) ) {
            jdKeyword = binding.sortSalesText.getText().toString();
            presenter.search("", false, getKeyword(), "default", 1, 12, "", searchFlag,"");
        }
    }

    private void initViews() {
        binding.resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //最后一个可见item
            private int lastVisible;
            //item总个数
            private int itemCount;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // itemCount is the index of the last item. With 12 items it is 11, so paging
                // starts once position 11 is visible; itemCount > 0 needs at least two items.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                itemCount = layoutManager.getItemCount() - 1;

                // Paging is blocked on the last page and while a full-screen progress or the
                // load-more footer is showing, which prevents duplicate page requests during one
                // scroll.
                if ( !presenter.isLastPage() && !isProgressShowing() && !isLoading() && itemCount > 0 && lastVisible >= itemCount ) {
                    showLoadingMore();
                    presenter.loadNextPage();
                }
            }
        });

        // Consumes every touch on the panel so taps do not fall through to the list behind it.
        binding.filterPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A tap on the area outside the filter box closes the panel and consumes the event.
        binding.filterOther.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setFilterVisible(false);
                return true;
            }
        });

        slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
        slideInAnim.setDuration(200);

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        initWebView();

    }
    /**
     * Channel values in use are "newHomePage" and "jingdongSearch"; tab state, keyword choice and
     * result routing all depend on this field.
     */
    private String searchFlag;

    private String keyword;
    private String jdKeyword;
    /**
     * Reused for grid items in both handleSearchResult and showMemberOrEmpty; each of them
     * replaces the list before filling it.
     */
    private List<GridItem> adapterItems;


    private WebView webView;
    /**
     * Stays null when no item-detail regex is stored, which makes isJdUrl false for every URL.
     */
    private Pattern jdUrlPattern = null;
    private String jsCode;

    private void initWebView() {
        webView = binding.webView;

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        initWebClient();

        initWebChromeClient();

        // The item-detail regex comes from preloaded prefs and is compiled once here; changes made
        // later are not picked up.
        String jdSet = PreloadPrefs.getJdItemDetailRegex();
        if ( !TextUtils.isEmpty(jdSet)) {
            jdUrlPattern = Pattern.compile(jdSet);
        }
    }

    private void initWebChromeClient() {
        // Skips all setup when either view is missing, because onProgressChanged writes to the
        // progress bar.
        if ( webView == null || binding.progress == null ) {
            return;
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // Set web chrome client for the web view.
        // It extends WebChromeClient, so that when the web view is loading a JS script to pop a prompt,
        // the client can prevent it from being displayed.
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                LogService.logWeb("onConsoleMessage : " + message + " -- From line " + lineNumber + " of " + sourceID);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

                // The bar shows the load percentage and disappears at 100.
                if (newProgress == 100) {
                    binding.progress.setVisibility(View.GONE);
                } else {
                   binding.progress.setVisibility(View.VISIBLE);
                   binding.progress.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            // Returning true marks the dialog as handled and cancel() answers the page as if it
            // were dismissed, so confirm receives false and prompt receives null.
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                if (result != null)
                    result.cancel();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                if (result != null)
                    result.cancel();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                if (result != null)
                    result.cancel();

                return true;
            }
        };

        webView.setWebChromeClient(chromeClient);
    }

    private void initWebClient() {

        // Allowed schemes are one fixed entry plus a comma-separated list from preloaded prefs.
        // Entries are not trimmed, so "a, b" yields "a" and " b".
        final Set<String> schemeWhiteList = new HashSet<>();
        schemeWhiteList.add("dealhub-master");

        String preloadLabelStr = PreloadPrefs.getSchemeWhitelist();
        if (!TextUtils.isEmpty(preloadLabelStr)) {
            schemeWhiteList.addAll(Arrays.asList(preloadLabelStr.split(",")));
        }

        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Starts as handled, so a non-http URL whose scheme is not listed is neither
                // loaded nor launched.
                boolean handled = true;

                if ( !url.startsWith("http") ) {
                    // Everything before the first colon is the scheme. URLs starting with "https"
                    // count as http and never reach this branch.
                    String scheme = url.substring(0, url.indexOf(":"));
                    if ( schemeWhiteList.contains(scheme) ) {
                        LogService.logWeb("SearchVM.shouldOverrideUrlLoading，schemeWhiteList url：%s", url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            view.stopLoading();
                        } catch ( Exception e ) {
                            e.printStackTrace();
                            LogService.logWeb("SearchVM.shouldOverrideUrlLoading，error：%s, url：%s", e.getMessage(), url);
                        }
                    }

                } else {
                    // Item-detail links open JDMallActivity with the URL instead; this method
                    // still returns true, so the WebView does not load them itself.
                    if ( isJdUrl(url) ) {
                        Intent intent = new Intent(activity, JDMallActivity.class);
                        intent.putExtra("jdBuyUrl", url);
                        intent.putExtra("mallId", "7");
                        activity.startActivity(intent);
                    } else {
                        handled = super.shouldOverrideUrlLoading(view, url);
                    }
                }

                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // jsCode comes from showMallTips and runs after every finished page, including
                // reloads and in-page navigation.
                if (!TextUtils.isEmpty(jsCode)) {
                    view.loadUrl("javascript:" + jsCode);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps jdKeyword in step with the keyword query parameter of pages the user
                // navigates to, skipping URLs that contain the excluded marker. refreshSearch and
                // loadJdSearch compare against it.
                if ( !url.contains("dealhub") && url.contains("keyword")) {
                    Uri uri = Uri.parse(url);
                    jdKeyword = uri.getQueryParameter("keyword");
                }
            }
        };

        webView.setWebViewClient(client);
    }

    private String buildRedirectUrl(String redirectUrl) {
        String finalUrl = "";
        // Input that is empty or not http gives an empty string, and loadMallTips then loads that
        // empty string.
        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("http")) {
            JsonObject requestJson = new JsonObject();
            requestJson.addProperty("redirectUrl", redirectUrl);// 跳转链接
            // Missing cookie, user id, version or login type is sent as an empty string, so the
            // JSON always has the same five keys.
            requestJson.addProperty("cookie", TextUtils.isEmpty(BaseInfo.getCookie()) ? "" : BaseInfo.getCookie()); //用户登录后的cookie，没有则传空
            requestJson.addProperty("userId", TextUtils.isEmpty(LoginPrefs.getInstance().getUserId()) ? "" : LoginPrefs.getInstance().getUserId());
            requestJson.addProperty("productVersion", TextUtils.isEmpty(BaseInfo.getProductVersion()) ? "" : BaseInfo.getProductVersion());
            requestJson.addProperty("loginType", TextUtils.isEmpty(LoginPrefs.getInstance().getLoginType()) ? "" : LoginPrefs.getInstance().getLoginType());

            String requestData = requestJson.toString();
            String signalKey = "YOUR_SIGN_KEY";
            // The signature is the MD5 of the exact JSON text followed by the key. The URL-encoded
            // requestData must match that text byte for byte for the signature to check out.
            String signalData = ApiClient.md5(requestData + signalKey); //生成签名字符串
            finalUrl = "https://m.dealhub.example/s/writecookie?" + "sign=" + signalData + "&requestData=" + URLEncoder.encode(requestData);
        }

        return finalUrl;
    }

    /**
     * Null or empty URLs and a missing pattern all give false; otherwise a match anywhere in the
     * URL is enough.
     */
    private boolean isJdUrl(String url) {
        return !TextUtils.isEmpty(url) && jdUrlPattern != null && jdUrlPattern.matcher(url).find();
    }

    private void loadMallTips(String url) {
        if ( webView != null && !TextUtils.isEmpty(url) ) {
            webView.loadUrl(buildRedirectUrl(url));
        }
    }

    /**
     * Reports the tap, then reloads whatever page is current, not the original redirect.
     */
    public void onRefreshWeb() {
        presenter.reportEvent("c", "r*r", "", activity.getFromPage(), activity.getFromPageId(), "");
        if ( webView != null ) {
            webView.reload();
        }
    }

    /**
     * Being an inner class, the task reads and writes the presenter's fields. It does so only in
     * onPostExecute, which runs on the main thread.
     */
    @SuppressWarnings("unchecked")
    private class CrawlTask extends AsyncTask {

        private Pattern rangePattern;
        private Pattern itemPattern;

        /**
         * The patterns are compiled only when both regexes are non-empty; otherwise they stay null
         * and parseResult goes straight to the fallback.
         */
        public CrawlTask(String rangeRegex, String regex) {
            if ( !TextUtils.isEmpty(rangeRegex) && !TextUtils.isEmpty(regex) ) {
                rangePattern = Pattern.compile(rangeRegex);
                itemPattern = Pattern.compile(regex);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPage((String[]) params);
        }

        /**
         * Reads the whole response in 1 KB chunks and decodes it as UTF-8. Any exception yields
         * null, and the stream is closed in finally either way.
         */
        protected String fetchPage(String... urls) {
            String url = urls[0];
            InputStream inputStream = null;

            String result = null;
            try {
                URL pageUrl = new URL(url);
                inputStream = pageUrl.openStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(2*1024);
                byte[] bytes = new byte[1024];
                int len;
                while((len = inputStream.read(bytes)) > 0) {
                    buffer.write(bytes, 0, len);
                }
                result = new String(buffer.toByteArray(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ( inputStream != null ) {
                    try {
                        // 关闭输入流
                        inputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            parseResult((String) o);
        }

        /**
         * Group 1 of the first range match selects a section, then group 1 of each item match
         * inside it is collected. For example, matches "11" and "22" give "11,22," and then
         * "11,22". A failed range find, or a section with no item match, throws and falls back
         * through the catch.
         */
        protected void parseResult(String result) {
            super.onPostExecute(result);
            if ( rangePattern == null || itemPattern == null || TextUtils.isEmpty(result) ) {
                showMemberOrEmpty();
                return;
            }

            try {
                Matcher rangeMatcher = rangePattern.matcher(result);
                rangeMatcher.find();
                String rangeStr = rangeMatcher.group(1);

                StringBuilder builder = new StringBuilder();
                if ( !TextUtils.isEmpty(rangeStr) ) {
                    Matcher matcher = itemPattern.matcher(rangeStr);
                    while ( matcher.find() ) {
                        builder.append(matcher.group(1)).append(",");
                    }
                    builder.deleteCharAt(builder.lastIndexOf(","));
                }

                // Saved in the shared field, so refreshSearch sends the same ids on a later
                // channel switch.
                filterIds = builder.toString();
                if ( TextUtils.isEmpty(filterIds) ) {
                    showMemberOrEmpty();
                } else {
                    // The filtered result comes back through showGoods as a fresh page one and
                    // replaces the empty view.
                    showProgress();
                    presenter.search(maxPrice, tmallOnly, getKeyword(), sortType, 1, 12, minPrice, searchFlag, filterIds);
                }

            } catch ( Exception e ) {
                showMemberOrEmpty();
            }
        }
    }
}
