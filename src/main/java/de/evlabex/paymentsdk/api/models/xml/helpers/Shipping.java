package de.evlabex.paymentsdk.api.models.xml.helpers;

/**
 * The request's optional "shipping" element; nothing in the SDK fills it.
 */
public class Shipping {
}
