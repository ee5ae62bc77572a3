/*
 * Activity base that pushes each lifecycle step into a BehaviorSubject, which hands its latest
 * event to every new subscriber. bindUntilEvent and bindToLifecycle turn that subject into
 * RxLifecycle transformers, so a stream stops at a chosen event or at the event opposite the
 * current one.
 */
package com.welvaNex.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * AppCompatActivity that publishes its lifecycle events, so that requests and timers can end with
 * the screen.
 */
public class RxActivity extends AppCompatActivity {

    /**
     * The subject starts with no value. Its first event is CREATE, sent from onCreate.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    public final <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        // bindActivity ends a stream at the event that pairs with the latest one. For example, a
        // subscription made after RESUME ends at PAUSE, and one made after START ends at STOP.
        return RxLifecycle.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The create-side events are sent after the super call, and PAUSE, STOP and DESTROY are
        // sent before it. Bound streams are therefore stopped before the framework's own teardown
        // runs.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
