/*
 * A process-wide event bus. post wraps the tag and content in a two-element array and pushes it
 * into one subject. Each register observable filters that stream for its tag and type, then casts
 * the content.
 */
package com.welvaNex.utils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Posts events to whoever registered for a tag. A registration ends when its subscription is
 * unsubscribed.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * SerializedSubject lets post be called from several threads. PublishSubject delivers only the
     * events posted after a subscription starts.
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    public static RxBus get() {
        return instance;
    }

    public <T> Observable<T> register(final Object tag, final Class<T> type) {
        return bus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] event) {
                // Content of another type, or null content, is dropped, since isInstance(null) is
                // false.
                return event[0].equals(tag) && type.isInstance(event[1]);
            }
        }).map(new Func1<Object[], T>() {
            @Override
            public T call(Object[] event) {
                return type.cast(event[1]);
            }
        });
    }

    public void post(Object tag, Object content) {
        bus.onNext(new Object[]{tag, content});
    }
}
