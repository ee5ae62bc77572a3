package com.welvaNex.utils.pay;

/**
 * Outcome of a payment started through PayUtils.
 */
public interface PayCallback {
    void paySuccess();

    /**
     * @param code PayUtils.PAY_TYPE_FAILED, PAY_TYPE_CANCEL or PAY_TYPE_SUCCESS
     */
    void payFailed(int code);
}
