/*
 * Builds the personal QR code screen and the gallery screen directly from intents, since no click
 * path is followed. The personal QR image is decoded back to its text, and the gallery adapter is
 * polled until it has filled with the user's cards.
 */
package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.activity.PersonQrCodeActivity;
import com.welvaNex.gallery.GalleryActivity;
import com.welvaNex.gallery.GalleryView;
import com.welvaNex.mode.bean.CodeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens that nothing in the app starts yet: the personal QR code and the gallery of the cards.
 */
public class QrCodeScreensTest extends CardsTest {

    @Test
    public void thePersonalQrCodeReadsBackAsItsTextAndBackLetsGoOfIt() throws Exception {
        // The text to encode is passed under "contentString".
        Intent intent = new Intent(app, PersonQrCodeActivity.class).putExtra("contentString", "anna@example.com");
        ImageView qr = Robolectric.buildActivity(PersonQrCodeActivity.class, intent).setup().get().findViewById(R.id.qr_iv);
        waitFor(() -> qr.getDrawable() != null);
        assertEquals("anna@example.com", read(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        qr.getRootView().findViewById(R.id.top_left_layout).performClick();
        // After back, the image view must not be left holding a recycled bitmap, because drawing a
        // recycled bitmap throws.
        assertFalse(qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void theGalleryShowsTheCardsTitledByPark() throws Exception {
        // The gallery loads the logged-in user's cards, so the login comes before the screen is
        // built.
        logIn("anna@example.com");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GalleryView cards = gallery.findViewById(R.id.gallery);
        // The adapter fills in the background, so waitFor polls until all three seeded cards are
        // there.
        waitFor(() -> cards.getAdapter().getCount() == 3);
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals(ANNAS_CARD, ((CodeModel) cards.getAdapter().getItem(0)).getCode());
        assertEquals("Lakeside Park", ((TextView) gallery.findViewById(R.id.top_title_tv)).getText().toString());
    }
}
