/*
 * Declares the two sides of the TB web screen: the presenter takes a seller nick and sends fanli
 * and like requests, and the view gets each request's success or failure callback.
 */
package com.belvara.mj99.module.web.tb;

import com.belvara.mj99.base.BaseContract;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.RebateModels;

public class TBWebContract {
    interface TBWebPresenter extends BaseContract.ViewContract {
        void setSellerNick(String sellerNick);

        void requestWapFanli(String itemUrl, String itemId, String sellerId);

        void requestLikeItem(boolean like, String itemId, String itemSid);
    }

    interface TBWebView extends BaseContract.PresenterContract<TBWebPresenter> {
        void onFanliLoaded(RebateModels.RebateDetail rebateDetail);

        void onFanliLoadFailed();

        void onLikeLoaded(LikeItemApi.LikeItemResponse response);

        void onLikeFailed();
    }
}
