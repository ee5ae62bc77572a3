package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Root;

/**
 * Entry of the request's optional "notifications" list; nothing in the SDK fills it.
 */
@Root(name = "notification")
public class Notification {
}
