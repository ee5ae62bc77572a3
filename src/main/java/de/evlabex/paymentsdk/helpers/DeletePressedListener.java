package de.evlabex.paymentsdk.helpers;

/**
 * Told when the delete key is pressed in a card form field, before the deletion.
 */
public interface DeletePressedListener {

    /**
     * Delete pressed in an empty field.
     */
    void onDeletePressed();

    /**
     * Delete pressed in a field that holds text.
     */
    void onDeletePressedNonEmpty();
}
