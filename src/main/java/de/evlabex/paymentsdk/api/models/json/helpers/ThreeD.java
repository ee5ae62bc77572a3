package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Address of the card issuer's 3-D Secure page (ACS) and the request to post to it.
 */
public class ThreeD implements Serializable {
    @SerializedName("acs-url")
    private String acsUrl;
    @SerializedName("pareq")
    private String pareq;

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getPareq() {
        return pareq;
    }
}
