package com.welvaNex.http.retrofit_progress;

/**
 * Told how many bytes of a request or response body have passed so far.
 */
public interface ProgressListener {
    void onProgress(long bytesReadOrWritten, long contentLength);
}
