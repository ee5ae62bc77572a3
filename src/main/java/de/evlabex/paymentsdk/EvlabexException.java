package de.evlabex.paymentsdk;

/**
 * Thrown when the SDK is used wrongly, e.g. without a context or a listener.
 */
public class EvlabexException extends RuntimeException {
    private int errorCode;

    public EvlabexException() {
        super();
    }

    public EvlabexException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
