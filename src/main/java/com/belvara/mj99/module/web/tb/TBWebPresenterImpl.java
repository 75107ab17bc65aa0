/*
 * Sends fanli and like requests through ApiCall, registers each subscription with addSubscription,
 * and passes results or failures to the TBWebView. Errors go to ErrorReporter under a fixed tag
 * before the view's failure callback runs. The sellerNick field is shared between calls. It starts
 * empty, can be set by setSellerNick, and is overwritten by any non-empty nick a fanli response
 * returns, so later fanli requests carry it.
 */
package com.belvara.mj99.module.web.tb;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvara.mj99.base.CookiePresenter;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.RebateModels;
import com.belvara.mj99.util.ErrorReporter;

import rx.Subscriber;

public class TBWebPresenterImpl extends CookiePresenter implements TBWebContract.TBWebPresenter {
    private final ApiCall dataManager;
    private final TBWebContract.TBWebView view;

    private String sellerNick;

    public TBWebPresenterImpl(@NonNull ApiCall manager, @NonNull TBWebContract.TBWebView tbWebView) {
        super(manager, tbWebView);
        dataManager = manager;
        view = tbWebView;
        sellerNick = "";
    }

    @Override
    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    @Override
    public void requestWapFanli(String itemUrl, String itemId, String sellerId) {
        // The request captures sellerNick as it is at call time, so a nick learned from this
        // response only reaches the next request.
        addSubscription(dataManager.call(
                new RebateModels.WapFanliRequest(itemUrl, sellerNick, itemId, sellerId),
                RebateModels.RebateDetail.class
        ).subscribe(new Subscriber<RebateModels.RebateDetail>() {
            @Override
            public void onError(Throwable e) {
                ErrorReporter.reportError("queryWapFanli", e);
                view.onFanliLoadFailed();
            }

            @Override
            public void onNext(RebateModels.RebateDetail rebateDetail) {
                onFanliLoaded(rebateDetail);
            }

            private void onFanliLoaded(RebateModels.RebateDetail rebateDetail) {
                // An empty nick in the response keeps the current value, so a response never
                // clears a known nick.
                if (!TextUtils.isEmpty(rebateDetail.sellerNick)) {
                    sellerNick = rebateDetail.sellerNick;
                }
                view.onFanliLoaded(rebateDetail);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    @Override
    public void requestLikeItem(boolean like, String itemId, String itemSid) {
        // Unlike requestWapFanli, the like response changes no presenter state and goes straight
        // to the view.
        addSubscription(dataManager.call(
                new LikeItemApi.LikeItemRequest(like, itemId, "", itemSid),
                LikeItemApi.LikeItemResponse.class
        ).subscribe(new Subscriber<LikeItemApi.LikeItemResponse>() {
            @Override
            public void onError(Throwable e) {
                ErrorReporter.reportError("likeItem", e);
                view.onLikeFailed();
            }

            @Override
            public void onNext(LikeItemApi.LikeItemResponse likeItemResponse) {
                onLikeLoaded(likeItemResponse);
            }

            private void onLikeLoaded(LikeItemApi.LikeItemResponse likeItemResponse) {
                view.onLikeLoaded(likeItemResponse);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }
}
