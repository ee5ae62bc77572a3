package de.evlabex.paymentsdk;

import java.io.Serializable;

/**
 * Error handed to {@link EvlabexResponseListener#onError}. Codes: -1 environment or server error,
 * -2 invalid input, -3 cancelled by the user, -5 timeout or network failure.
 */
public class EvlabexResponseError implements Serializable {
    private int errorCode;
    private String errorMessage;

    public EvlabexResponseError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
