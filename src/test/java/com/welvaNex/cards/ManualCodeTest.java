/*
 * Reaches the manual entry screen through the camera screen's manual link, and submits codes with
 * the top right action. The successful case expects surrounding spaces to be trimmed, the card
 * bound to the user and the screen closed. Empty, unknown and already-bound codes must each
 * produce their own toast while the screen stays open.
 */
package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welvaNex.R;
import com.welvaNex.activity.CameraActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.ManualCodeActivity;

import org.junit.Test;

/**
 * Binding a card by typing its code.
 */
public class ManualCodeTest extends CardsTest {

    private ManualCodeActivity openManualScreen() {
        openMain().findViewById(R.id.index_bind_tv).performClick();
        next(CameraActivity.class).findViewById(R.id.manual_tv).performClick();
        return next(ManualCodeActivity.class);
    }

    /**
     * idle waits for the submission's reply, so the toast and the store can be checked right
     * after.
     */
    private void submit(ManualCodeActivity manual, String code) {
        ((EditText) manual.findViewById(R.id.input_code_edt)).setText(code);
        manual.findViewById(R.id.top_right_layout).performClick();
        idle();
    }

    @Test
    public void aTypedCodeIsBoundAndTheMainScreenOpens() {
        ManualCodeActivity manual = openManualScreen();
        // The padding around the free card's code must be trimmed before the bind is sent.
        submit(manual, " " + FREE_CARD + " ");
        assertEquals(text(R.string.bind_code_success), lastToast());
        assertEquals("anna@example.com", server.store.find("cards", "code", FREE_CARD).getString("owner"));
        assertTrue(manual.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void anEmptyAnUnknownAndABoundCodeAreRefused() {
        ManualCodeActivity manual = openManualScreen();
        submit(manual, "");
        assertEquals(text(R.string.please_input_code), lastToast());

        submit(manual, "PPNONE0000000009");
        // These two messages are compared as literal text rather than string resources.
        assertEquals("This code does not exist", lastToast());

        submit(manual, ANNAS_CARD);
        assertEquals("This code is already bound", lastToast());
        assertFalse(manual.isFinishing());
    }
}
