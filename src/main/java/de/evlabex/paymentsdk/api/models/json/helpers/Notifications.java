/*
 * Gson puts the answer's "notification" array here; the getter returns that array, or null when
 * absent.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notifications implements Serializable {
    @SerializedName("notification")
    private Notification[] notification;

    public Notification[] getNotification() {
        return notification;
    }
}
