package de.evlabex.paymentsdk;

import android.content.Context;

/**
 * Builder that makes it possible to set SDK parameters on instantiate
 */
public final class EvlabexClientBuilder {

    private Context context;
    private String environment;
    /**
     * 0 is passed on unchanged. Negative values are rejected only when a direct payment is
     * validated.
     */
    private int requestTimeout = 0;

    private EvlabexClientBuilder(Context context, String environment) {
        this.context = context;
        this.environment = environment;
    }

    public static EvlabexClientBuilder newInstance(Context context, String environment) {
        return new EvlabexClientBuilder(context, environment);
    }

    /**
     * Sets the total request timeout
     *
     * @param requestTimeout request timeout
     * @return builder object
     */
    public EvlabexClientBuilder setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
        return this;
    }

    public EvlabexClient build() throws EvlabexException {
        // Throws when context is null.
        return new EvlabexClientImpl(context, environment, requestTimeout);
    }
}
