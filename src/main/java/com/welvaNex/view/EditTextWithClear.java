/*
 * Keeps the end compound drawable in step with focus and text. onTextChanged and onFocusChanged
 * both call showClear, which swaps only the right-hand slot and keeps the other three drawables.
 * onTouchEvent treats a finger lift within the icon's width at the right edge as a tap on the
 * icon.
 */
package com.welvaNex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.welvaNex.R;

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the field.
 */
public class EditTextWithClear extends AppCompatEditText {
    private Drawable clearDrawable;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws a drawable at whatever bounds it already has.
        clearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showClear(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear(focused && length() > 0);
    }

    private void showClear(boolean show) {
        // Called from the super constructor's setText, before the icon exists.
        if (clearDrawable == null) return;
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right, bottom, so index 2 places the icon on the
        // right, even in right-to-left layouts.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hits count only on the up event and only while the icon is shown. x counts from the
        // view's left, so at width 600, right padding 24 and icon width 48 the zone starts at 600
        // - 24 - 48 = 528 px.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            // Emptying the text triggers onTextChanged, which hides the icon again; returning true
            // consumes the event.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
