package com.welvaNex.http;

/**
 * Result of one request. Exactly one of onSuccess(Object), onSuccess() or onFailure(int) arrives;
 * 0 in onFailure means a local, transport or parse error, any other value is the server's status.
 */
public class HttpCallback {

    public void onStart() {
    }

    /**
     * Status 200 with no result. Hands on to onSuccess(Object) with null, so the handlers that the
     * screens override run for these answers too.
     */
    public void onSuccess() {
        onSuccess(null);
    }

    public void onSuccess(Object result) {
    }

    public void onFailure(int errorNo) {
    }

    public void onProgress(long bytesRead, long contentLength) {
    }
}
