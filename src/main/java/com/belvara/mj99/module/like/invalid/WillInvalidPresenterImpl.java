/*
 * Fetches pages of liked goods and removes items through ApiCall, then pushes the results to the
 * view. showLoading loads the first page with an empty cursor. loadMore appends the page after a
 * given userLikeId. likeItem sends a request whose response tells the view which row to drop. The
 * loading, firstPage and isLastPage flags are read by the view's scroll listener and by showGoods
 * to decide when to page and whether to replace the list.
 */
package com.belvara.mj99.module.like.invalid;

import android.support.annotation.NonNull;

import com.belvara.mj99.base.CookiePresenter;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MyLikeGoodsApi;
import com.belvara.mj99.util.ErrorReporter;

import rx.Subscriber;

public class WillInvalidPresenterImpl extends CookiePresenter implements WillInvalidContract.WillInvalidPresenter {

    private WillInvalidContract.WillInvalidView view;
    private ApiCall repository;
    /**
     * Copied from each list response, and blocks further paging once the server reports the last
     * page.
     */
    private boolean isLastPage = false;
    /**
     * Set for the life of each request, so the scroll listener does not start a second load while
     * one is running.
     */
    private boolean loading = false;
    /**
     * Stays true until a first-page request completes, so showGoods clears the list before adding
     * the first page.
     */
    private boolean firstPage = true;
    /**
     * True until the first successful first-page load. After that, first-page errors show a
     * generic toast instead of the throwable's message.
     */
    private boolean showServerMessage = true;

    public WillInvalidPresenterImpl(@NonNull ApiCall repository, @NonNull WillInvalidContract.WillInvalidView view) {
        super(repository,view);
        this.repository = repository;
        this.view = view;
        showServerMessage = true;
    }

    @Override
    public void showLoading() {
        // Resetting the flags before the request lets a pull-to-refresh replace the whole list,
        // even after the last page was reached.
        isLastPage = false;
        loading = true;
        firstPage = true;
        // The empty second argument requests the first page. loadMore passes a userLikeId there
        // instead.
        addSubscription(repository.call(new MyLikeGoodsApi.MyLikeGoodsRequest("Yes","")
                , MyLikeGoodsApi.MyLikeGoodsResponse.class).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                // The callback is untyped, so the result is cast to the class passed to call.
                handleResponse((MyLikeGoodsApi.MyLikeGoodsResponse) o);
            }

            @Override
            public void onCompleted() {
                view.hideProgress();
                // Cleared only on completion. After an error firstPage stays as it was, so the
                // next response still replaces the list.
                firstPage = false;
                loading = false;
                showServerMessage = false;
            }

            @Override
            public void onError(Throwable throwable) {
                ErrorReporter.reportError("queryMyLikeGoods", throwable);

                loading = false;
                view.hideProgress();
                if (showServerMessage) {
                    view.showError(throwable.getMessage());
                } else {
                    view.showToast("网络不给力！");
                }
            }

            // Hides both the full progress and the pull header, because this load may have come
            // from either one.
            public void handleResponse(MyLikeGoodsApi.MyLikeGoodsResponse response) {
                view.hideProgress();
                view.hideLoading();
                applyLikeList(response);
            }

        }));
    }

    @Override
    public void loadMore(String userLikeId) {
        view.showLoading();
        loading = true;
        addSubscription(repository.call(new MyLikeGoodsApi.MyLikeGoodsRequest("Yes",String.valueOf(userLikeId))
                , MyLikeGoodsApi.MyLikeGoodsResponse.class).subscribe(new Subscriber() {

            public void handleResponse(MyLikeGoodsApi.MyLikeGoodsResponse response) {
                view.hideLoading();
                applyLikeList(response);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((MyLikeGoodsApi.MyLikeGoodsResponse) o);
            }

            @Override
            public void onCompleted() {
                view.hideLoading();
                loading = false;
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                ErrorReporter.reportError("queryMyLikeGoods", throwable);
                view.hideLoading();
                view.showToast("网络不给力！");
            }
        }));
    }

    @Override
    public void likeItem(String itemId, String type) {
        loading = true;
        view.showProgress();
        addSubscription(repository.call(new LikeItemApi.LikeItemRequest(false, itemId, type, ""),
                LikeItemApi.LikeItemResponse.class).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((LikeItemApi.LikeItemResponse) o);
            }

            @Override
            public void onCompleted() {
                view.hideProgress();
                loading = false;
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideProgress();
                ErrorReporter.reportError("likeItem", throwable);
                view.showToast("网络不给力！");
                loading = false;
            }

            public void handleResponse(LikeItemApi.LikeItemResponse response) {
                view.hideProgress();
                applyLikeResult(response);
            }
        }));
    }

    private void applyLikeList(@NonNull MyLikeGoodsApi.MyLikeGoodsResponse response) {
        view.showGoods(response);
        // Read after showGoods has run, so the next scroll event sees the updated value.
        isLastPage = response.isLastPage();
    }

    private void applyLikeResult(LikeItemApi.LikeItemResponse response) {
        view.removeLikedItem(response);
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isFirstPage() {
        return firstPage;
    }
}
