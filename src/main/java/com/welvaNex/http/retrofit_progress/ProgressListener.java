package com.welvaNex.http.retrofit_progress;

/**
 * Told how many bytes of a response body have been read so far.
 */
public interface ProgressListener {
    void onProgress(long bytesReadOrWritten, long contentLength);
}
