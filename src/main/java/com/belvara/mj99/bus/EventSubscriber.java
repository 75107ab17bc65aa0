package com.belvara.mj99.bus;

import rx.Subscriber;

/**
 * A bus subscriber that hands each event to onEvent; errors only end it.
 */
public abstract class EventSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    protected abstract void onEvent(T t);
}
