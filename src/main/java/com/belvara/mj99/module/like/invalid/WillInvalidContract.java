/*
 * Defines the two sides of the screen. The view side receives pages of goods, toggles the
 * pull-header loading state and drops removed rows. The presenter side runs paging and like
 * requests and reports paging state back to the view.
 */
package com.belvara.mj99.module.like.invalid;

import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MyLikeGoodsApi;

public interface WillInvalidContract {

    interface WillInvalidView extends BaseContract.PresenterContract<WillInvalidPresenter>{
        void showGoods(MyLikeGoodsApi.MyLikeGoodsResponse response);
        void showLoading();
        void hideLoading();
        void removeLikedItem(LikeItemApi.LikeItemResponse response);
    }

    interface WillInvalidPresenter extends BaseContract.ViewContract{
        void loadMore(String userLikeId);
        void likeItem(String itemId, String type);
        boolean isLastPage();
        boolean isLoading();
        boolean isFirstPage();

        /**
         * Redeclared from the base contract. In the implementation this restarts loading from the
         * first page.
         */
        @Override
        void showLoading();
    }
}
