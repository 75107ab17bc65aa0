package com.belvara.mj99.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the subscriptions of a presenter so destroy() drops them all.
 */
public class BasePresenter implements Cancellation.Cancelable {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter() {
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void destroy() {
        subscriptions.clear();
    }
}
