package com.belvara.mj99.bus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: events posted are delivered to the observers of their type, optionally
 * under a code.
 */
public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    public void postWithCode(int code, Object event) {
        bus.onNext(new CodedEvent(code, event));
    }

    /**
     * The events of one type. Each observer buffers what it has not taken yet, so a burst of events
     * (a download's progress) does not overflow an observer that hands them to another thread.
     */
    public <T> Observable<T> observe(Class<T> eventType) {
        return bus.ofType(eventType).onBackpressureBuffer();
    }

    public <T> Observable<T> observeWithCode(final int code, final Class<T> eventType) {
        return bus.ofType(CodedEvent.class)
                .filter(new Func1<CodedEvent, Boolean>() {
                    @Override
                    public Boolean call(CodedEvent event) {
                        return event.code == code && eventType.isInstance(event.event);
                    }
                })
                .map(new Func1<CodedEvent, T>() {
                    @Override
                    public T call(CodedEvent event) {
                        return eventType.cast(event.event);
                    }
                })
                .onBackpressureBuffer();
    }

    private static class CodedEvent {
        final int code;
        final Object event;

        CodedEvent(int code, Object event) {
            this.code = code;
            this.event = event;
        }
    }
}
