/*
 * Runs goods searches and tips requests through the API client and feeds the results to the view.
 * search stores every query parameter and calls showLoading, which requests the stored page;
 * loadNextPage repeats the stored query for the following page. Both paths take the page number
 * from the response and set isLastPage from it, so paging state follows the server's page counts.
 * A first search shows a progress indicator and a load error, while a next-page request only ends
 * the load-more.
 */
package com.belvara.mj99.module.search;

import android.support.annotation.NonNull;

import com.belvara.mj99.base.CookiePresenter;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.model.MallTipsApi;
import com.belvara.mj99.api.model.SearchModels;
import com.belvara.mj99.util.ErrorReporter;

import rx.Observer;
import rx.Subscriber;

/**
 * 搜索presenter
 */

public class SearchPresenter extends CookiePresenter implements SearchContract.PresenterContract {

    private final ApiCall api;
    private final SearchContract.ViewContract view;
    /**
     * Query parameters kept from the last search call and reused unchanged by loadNextPage.
     */
    private String maxPrice;
    private boolean tmallOnly;
    private String keyword;
    private String sort;
    /**
     * Starts at 1 and is overwritten by the page number of each result.
     */
    private int page = 1;
    private boolean isLastPage = false;
    private int pageSize;
    private String minPrice;
    private String searchFlag;
    private String crawlResult;

    public SearchPresenter(@NonNull ApiCall api, @NonNull SearchContract.ViewContract view) {
        super(api, view);
        this.api = api;
        this.view = view;
    }

    @Override
    public void showLoading() {
        // isLastPage is cleared before the request, so isLastPage() reports false while a load is
        // pending; the result sets it again.
        this.isLastPage = false;
        this.view.showProgress();
        // The flag is sent as YES or NO, and page and page size go out as decimal strings.
        SearchModels.SearchGoodsRequest params = new SearchModels.SearchGoodsRequest(this.maxPrice, this.tmallOnly ? "YES" : "NO", this.keyword, this.sort, "" + this.page, "" + this.pageSize, minPrice, searchFlag, crawlResult);
        addSubscription(api.call(params, SearchModels.SearchResult.class).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((SearchModels.SearchResult) obj);
            }

            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showError(e.getMessage());
                ErrorReporter.reportError("searchGoods", e);
                view.showLoadError();
            }

            public void handleResult(SearchModels.SearchResult searchResult) {
                page = searchResult.getPageNo();
                // Example: a response with page 2 of 3 leaves isLastPage false; the next response,
                // with page 3, sets it true.
                isLastPage = page >= searchResult.getTotalPage();
                view.showGoods(searchResult);
            }
        }));
    }

    @Override
    public void loadNextPage() {
        isLastPage = false;
        // The stored page is not advanced here. It changes only when a result arrives, so a failed
        // load asks for the same page next time.
        SearchModels.SearchGoodsRequest params = new SearchModels.SearchGoodsRequest(this.maxPrice, this.tmallOnly ? "YES" : "NO", this.keyword, this.sort, "" + (this.page + 1), "" + this.pageSize, minPrice, searchFlag, crawlResult);
        addSubscription(api.call(params, SearchModels.SearchResult.class).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((SearchModels.SearchResult) obj);
            }

            @Override
            public void onCompleted() {
                view.finishLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                ErrorReporter.reportError("searchGoods", e);
                view.finishLoadMore();
            }

            public void handleResult(SearchModels.SearchResult searchResult) {
                page = searchResult.getPageNo();
                isLastPage = page >= searchResult.getTotalPage();
                view.showGoods(searchResult);
            }
        }));
    }

    @Override
    public void search(String maxPrice, boolean tmallOnly, String keyword, String sort, int page, int pageSize, String minPrice, String searchFlag, String crawlResult) {
        this.maxPrice = maxPrice;
        this.tmallOnly = tmallOnly;
        this.keyword = keyword;
        this.sort = sort;
        this.page = page;
        this.pageSize = pageSize;
        this.minPrice = minPrice;
        this.searchFlag = searchFlag;
        this.crawlResult = crawlResult;
        // All parameters are stored before showLoading, which reads them from the fields.
        showLoading();
    }

    @Override
    public void loadMallTips(String itemNum) {
        addSubscription(api.call(new MallTipsApi.MallTipsRequest(itemNum), MallTipsApi.MallTipsResponse.class).subscribe(new Observer(){
            @Override
            public void onNext(Object obj) {
                handleResponse((MallTipsApi.MallTipsResponse) obj);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Tips errors are only reported; the view is not told.
                ErrorReporter.reportError("queryMallTips", e);
            }

            public void handleResponse(MallTipsApi.MallTipsResponse resp) {
                view.showMallTips(resp);
            }
        }));
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }
}
