package com.welvaNex.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text without the underline. The colour is left to the spans set on the same range.
 */
public abstract class NoLineClickSpan extends ClickableSpan {

    public NoLineClickSpan(Context context) {
        super();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
