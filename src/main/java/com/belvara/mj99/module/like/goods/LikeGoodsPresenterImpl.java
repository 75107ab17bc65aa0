/*
 * Runs the liked-goods network requests and keeps the flags the view reads. Each of the four
 * actions raises the shared loading flag and sends one request through ApiCall. It registers that
 * subscription with the base class and, on failure, reports to ErrorReporter before updating the
 * view. showLoading fetches the first page with an empty cursor, and loadMoreGoods fetches the
 * page after a given id. Both goods replies go through onGoodsLoaded, which hands them to the view
 * and then records isLastPage. clearInvalidLikes and likeItem route their replies to their own
 * view callbacks.
 */
package com.belvara.mj99.module.like.goods;

import android.support.annotation.NonNull;

import com.belvara.mj99.base.CookiePresenter;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.model.ClearLikeApi;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MyLikeGoodsApi;
import com.belvara.mj99.util.ErrorReporter;

import rx.Subscriber;

public class LikeGoodsPresenterImpl extends CookiePresenter implements LikeGoodsContract.LikeGoodsPresenter {

    private final LikeGoodsContract.LikeGoodsView view;
    private final ApiCall repository;
    /**
     * Copied from the most recent goods reply, whichever request produced it; false until a reply
     * arrives.
     */
    private boolean isLastPage = false;
    /**
     * True until a first-page request completes; each showLoading sets it back to true, and an
     * error leaves it true.
     */
    private boolean firstLoad = true;
    /**
     * Shared by all four requests: set when one starts and cleared when any one completes or
     * fails, even if another is still in flight.
     */
    private boolean loading = false;
    /**
     * Chooses how a first-page error is shown. Before any first-page request has completed, the
     * full error view is used; afterwards, a toast. Unlike firstLoad, showLoading never resets it.
     */
    private boolean initialLoad = true;
    /**
     * Sent with every clear request.
     */
    private final String source ="tb";

    public LikeGoodsPresenterImpl(@NonNull ApiCall repository, @NonNull LikeGoodsContract.LikeGoodsView view) {
        super(repository, view);
        this.view = view;
        this.repository = repository;
        initialLoad = true;
    }

    @Override
    public void showLoading() {
        // Paging state is reset before the request, so isLastPage reads false until a response
        // arrives.
        loading = true;
        firstLoad = true;
        isLastPage = false;
        // An empty cursor asks for the first page; loadMoreGoods passes the last id in the same
        // slot.
        addSubscription(repository.call(new MyLikeGoodsApi.MyLikeGoodsRequest("No", ""), MyLikeGoodsApi.MyLikeGoodsResponse.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onGoodsResponse((MyLikeGoodsApi.MyLikeGoodsResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        // Only a successful first load clears firstLoad and initialLoad; onError
                        // below leaves both as they were.
                        view.hideProgress();
                        firstLoad = false;
                        loading = false;
                        initialLoad = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorReporter.reportError("queryMyLikeGoods", throwable);
                        view.hideProgress();
                        loading = false;
                        // Example: if the very first fetch fails, the error view shows the
                        // message. A later refresh that fails after one success shows only the
                        // toast.
                        if (initialLoad) {
                            view.showError(throwable.getMessage());
                        } else {
                            view.showToast("网络不给力！");
                        }
                    }

                    public void onGoodsResponse(@NonNull MyLikeGoodsApi.MyLikeGoodsResponse goodsResponse) {
                        onGoodsLoaded(goodsResponse);
                    }
                }));
    }

    @Override
    public boolean isFirstLoad() {
        return firstLoad;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void loadMoreGoods(String lastId) {
        loading = true;
        view.showLoadingMore();
        // String.valueOf turns a null lastId into the text "null" rather than an empty cursor.
        addSubscription(repository.call(new MyLikeGoodsApi.MyLikeGoodsRequest("No", String.valueOf(lastId)),
                MyLikeGoodsApi.MyLikeGoodsResponse.class).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onGoodsResponse((MyLikeGoodsApi.MyLikeGoodsResponse) o);
            }

            @Override
            public void onCompleted() {
                // Completing a next-page load leaves firstLoad and initialLoad unchanged.
                loading = false;
                view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                ErrorReporter.reportError("queryMyLikeGoods", throwable);
                loading = false;
                view.hideLoading();
                view.showToast("网络不给力！");
            }

            public void onGoodsResponse(@NonNull MyLikeGoodsApi.MyLikeGoodsResponse goodsResponse) {
                onGoodsLoaded(goodsResponse);
            }
        }));
    }

    @Override
    public void clearInvalidLikes() {
        loading = true;
        view.showProgress();
        // The reply goes to showClearResult only; paging flags are not touched, so the view must
        // reload if it wants fresh pages.
        addSubscription(repository.call(new ClearLikeApi.ClearLikeRequest(source), ClearLikeApi.ClearLikeResponse.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onClearResponse((ClearLikeApi.ClearLikeResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorReporter.reportError("clearInvalidLike", throwable);
                        loading = false;
                        view.hideProgress();
                        view.showToast("网络不给力！");
                    }

                    public void onClearResponse(@NonNull ClearLikeApi.ClearLikeResponse goodsResponse) {
                        onClearLoaded(goodsResponse);
                    }
                }));
    }

    @Override
    public void likeItem(String itemId, String itemType) {
        loading = true;
        view.showProgress();
        // The target is identified by the item's id and type; the other arguments are fixed for
        // every call.
        addSubscription(repository.call(new LikeItemApi.LikeItemRequest(false, itemId, itemType, ""),
                LikeItemApi.LikeItemResponse.class).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onLikeResponse((LikeItemApi.LikeItemResponse) o);
            }

            @Override
            public void onCompleted() {
                loading = false;
                view.hideProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                ErrorReporter.reportError("likeItem", throwable);
                loading = false;
                view.hideProgress();
                view.showToast("网络不给力！");
            }

            public void onLikeResponse(@NonNull LikeItemApi.LikeItemResponse goodsResponse) {
                onLikeLoaded(goodsResponse);
            }
        }));
    }

    private void onGoodsLoaded(@NonNull MyLikeGoodsApi.MyLikeGoodsResponse goodsResponse) {
        // Both goods requests end here, so the view cannot tell from this call alone whether the
        // page is first or next; it can check isFirstLoad.
        view.showGoods(goodsResponse);

        // Set from the reply after showGoods has run, so during showGoods isLastPage() still
        // returns the previous value.
        isLastPage = goodsResponse.isLastPage();
    }

    private void onClearLoaded(ClearLikeApi.ClearLikeResponse clearResponse) {
        view.showClearResult(clearResponse);
    }

    private void onLikeLoaded(LikeItemApi.LikeItemResponse likeResponse) {
        // Progress is hidden before the result is shown; onCompleted then hides it a second time.
        view.hideProgress();
        view.showLikeResult(likeResponse);
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }


}
