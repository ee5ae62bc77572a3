/*
 * Runs a MyCallback in three stages. The constructor calls onStart on the caller's thread and
 * starts the thread, and run() calls onDoSomeThing. The outcome is then posted to the main looper
 * as onSuccess or onFailure.
 */
package com.welvaNex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a MyCallback's work on a new thread; it starts itself when created.
 */
public class MyIoThread extends Thread {
    private final MyCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is not used.
     */
    public MyIoThread(Context context, MyCallback callback) {
        this(callback);
    }

    public MyIoThread(MyCallback callback) {
        this.callback = callback;
        callback.onStart();
        start();
    }

    @Override
    public void run() {
        boolean done;
        try {
            callback.onDoSomeThing();
            done = true;
        } catch (RuntimeException e) {
            MyLog.e("MyIoThread", e.toString());
            done = false;
        }
        // A final copy lets the anonymous Runnable capture it.
        final boolean success = done;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
