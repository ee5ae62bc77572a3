package de.evlabex.paymentsdk;

/**
 * Receives the input state codes of the card form, see {@link EvlabexInputFormsStateManager}.
 */
public interface EvlabexInputFormsStateChangedListener {

    void onStateChanged(int state);
}
