/*
 * Reports delete presses to a DeletePressedListener before the key is processed: onDeletePressed
 * for an empty field, onDeletePressedNonEmpty otherwise. Hardware keys arrive in onKeyDown. A soft
 * keyboard's one-character delete in an empty field is turned into a DEL key down and up, so
 * onKeyDown sees it too. Separately, each selection change shifts the last cursor start into
 * previousCursorPosition.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import de.evlabex.paymentsdk.helpers.DeletePressedListener;

/**
 * EditText that tells its listener about the delete key before the deletion, also when the field
 * is empty, and remembers where the cursor stood before the last move.
 */
public class CatchDeleteEditText extends AppCompatEditText {
    private DeletePressedListener deletePressedListener;
    /**
     * Start of the current selection; it is kept only to feed previousCursorPosition on the next
     * change.
     */
    private int cursorPosition;
    private int previousCursorPosition;

    public CatchDeleteEditText(Context context) {
        super(context);
    }

    public CatchDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchDeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCatchDeleteListener(DeletePressedListener listener) {
        this.deletePressedListener = listener;
    }

    public int getPreviousCursorPosition() {
        return previousCursorPosition;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The old value is saved before it is overwritten, e.g. moving from 4 to 5 leaves previous
        // 4 and current 5.
        previousCursorPosition = cursorPosition;
        cursorPosition = selStart;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deletePressedListener != null) {
            // length() is read before super.onKeyDown removes anything, so the empty case means
            // there was nothing to delete.
            if (length() == 0) {
                deletePressedListener.onDeletePressed();
            } else {
                deletePressedListener.onDeletePressedNonEmpty();
            }
        }
        // The key is always passed on, so the listener observes the delete but cannot cancel it.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Soft keyboards may delete text without a key event; in an empty field that deletion is
     * turned into a delete key press.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            // Without a connection there is nothing to wrap, and the base's null is returned.
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a single-character backward delete in an empty field becomes key events,
                // and it returns true only if both events were accepted. Any other deletion goes
                // through unchanged.
                if (beforeLength == 1 && afterLength == 0 && length() == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
