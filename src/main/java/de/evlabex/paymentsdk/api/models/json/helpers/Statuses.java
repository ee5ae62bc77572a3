/*
 * Gson puts the answer's "status" array here; the getter returns that array, or null when the key
 * is missing.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Statuses implements Serializable {
    @SerializedName("status")
    private Status[] status;

    public Status[] getStatus() {
        return status;
    }
}
