/*
 * Builds a SpannableString with one ClickableSpan per phrase, each drawn in the given colour and
 * reporting its phrase to the callback. It then sets LinkMovementMethod on the TextView so taps
 * reach the spans.
 */
package com.welvaNex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text in a TextView with the given phrases coloured and clickable.
 */
public class TextLinkUtil {

    public TextLinkUtil(Context context, TextView textView, final int color, String text, String[] links, final OnClickCallback callback) {
        SpannableString spannable = new SpannableString(text);
        for (final String link : links) {
            // Each phrase must occur in the text. Only its first occurrence is linked, and a
            // missing phrase gives -1, which makes setSpan throw.
            int start = text.indexOf(link);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onClick(link);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super keeps ClickableSpan's underline; only the colour is replaced.
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // A transparent highlight hides the tint drawn behind a pressed link.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnClickCallback {
        void onClick(String clickedText);
    }
}
