/*
 * Declares the two sides of the search screen. The presenter runs searches, paging and tips
 * loading, and the view receives goods, tips, load errors and the end of a load-more.
 */
package com.belvara.mj99.module.search;

import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.api.model.MallTipsApi;
import com.belvara.mj99.api.model.SearchModels;

/**
 * Search Contract
 */
public interface SearchContract {

    interface ViewContract extends BaseContract.PresenterContract<PresenterContract> {

        void finishLoadMore();

        void showMallTips(MallTipsApi.MallTipsResponse resp);

        /** 显示商品数据 */
        void showGoods(SearchModels.SearchResult result);

        void showLoadError();
    }

    interface PresenterContract extends BaseContract.ViewContract {
        void loadMallTips(String itemNum);
        /** 重新搜索 */
        void search(String maxPrice, boolean tmallOnly, String keyword, String sort, int page, int pageSize, String minPrice, String searchFlag, String crawlResult);
        /** 加载下一页数据 */
        void loadNextPage();
        /**
         * Lets the view stop paging once the last page has been reached.
         */
        boolean isLastPage();
    }
}
