package com.welvaNex.zxing.decoding;

import com.google.zxing.Result;

/**
 * Receives each code read by the CaptureActivityHandler, on the main thread.
 */
public interface OnDealCodeListener {

    void decodeSuccess(Result result);
}
