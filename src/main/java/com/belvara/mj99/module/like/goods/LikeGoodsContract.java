/*
 * Declares both sides of the liked-goods screen. LikeGoodsView receives results: goods pages,
 * clear and like replies, and the end of paging loads. LikeGoodsPresenter starts the requests and
 * exposes the paging flags the view reads.
 */
package com.belvara.mj99.module.like.goods;

import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.api.model.ClearLikeApi;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MyLikeGoodsApi;

public interface LikeGoodsContract {

    interface LikeGoodsView extends BaseContract.PresenterContract<LikeGoodsPresenter> {
        void showLoadingMore();

        void showClearResult(ClearLikeApi.ClearLikeResponse response);

        void showLikeResult(LikeItemApi.LikeItemResponse response);

        void showGoods(MyLikeGoodsApi.MyLikeGoodsResponse response);

        void hideLoading();
    }

    interface LikeGoodsPresenter extends BaseContract.ViewContract {

        boolean isLastPage();

        boolean isFirstLoad();

        boolean isLoading();

        void loadMoreGoods(String lastId);

        void clearInvalidLikes();

        void likeItem(String itemId, String itemType);

        /**
         * Redeclared here; in LikeGoodsPresenterImpl it starts the first-page load.
         */
        @Override
        void showLoading();
    }

}
