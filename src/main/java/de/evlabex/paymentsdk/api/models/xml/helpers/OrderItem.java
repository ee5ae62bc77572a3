package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Root;

/**
 * Entry of the request's optional "order-items" list; nothing in the SDK fills it.
 */
@Root(name = "order-item")
public class OrderItem {
}
