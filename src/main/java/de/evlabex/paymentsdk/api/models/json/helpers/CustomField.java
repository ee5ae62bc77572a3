/*
 * One custom field of the payment answer: a name and value pair that Gson reads from hyphenated
 * keys. Either value is null when its key is absent.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomField implements Serializable {
    @SerializedName("field-name")
    private String fieldName;
    @SerializedName("field-value")
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
