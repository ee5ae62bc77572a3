package de.evlabex.paymentsdk.api;

/**
 * Gateway environments, chosen by name in {@link de.evlabex.paymentsdk.EvlabexClientBuilder}. The
 * hosts are placeholders of this build.
 */
public enum Environment {
    TEST("test.gateway.evlabex.example"),
    PROD("gateway.evlabex.example"),
    TORONTO("toronto.gateway.evlabex.example"),
    QA("qa.gateway.evlabex.example"),
    INT03("int03.gateway.evlabex.example"),
    INT04("int04.gateway.evlabex.example"),
    INT06("int06.gateway.evlabex.example");

    private final String host;

    Environment(String host) {
        this.host = host;
    }

    /**
     * Host name without scheme; it is also the pattern of the certificate pins.
     */
    public String getHost() {
        return host;
    }
}
