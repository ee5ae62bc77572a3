/*
 * Focuses a view and opens the soft keyboard for it.
 */
package de.evlabex.paymentsdk.helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void show(View view) {
        // Focus comes first so the input method has a focused view to serve.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case only the focus is set.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
