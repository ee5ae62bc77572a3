package de.evlabex.paymentsdk.helpers;

/**
 * Thrown when an environment name matches no {@link de.evlabex.paymentsdk.api.Environment}.
 */
public class InvalidEnvironmentException extends Exception {
}
