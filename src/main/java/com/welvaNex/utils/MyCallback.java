package com.welvaNex.utils;

/**
 * Steps of a MyIoThread: onStart on the caller's thread, onDoSomeThing in the background, then
 * onSuccess, or onFailure when onDoSomeThing threw, on the main thread.
 */
public class MyCallback {

    public void onStart() {
    }

    public void onDoSomeThing() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
