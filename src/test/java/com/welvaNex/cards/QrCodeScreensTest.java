package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.activity.PersonQrCodeActivity;
import com.welvaNex.gallery.GalleryActivity;
import com.welvaNex.gallery.GalleryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens that nothing in the app starts yet: the personal QR code and the photo gallery.
 */
public class QrCodeScreensTest extends CardsTest {

    @Test
    public void thePersonalQrCodeReadsBackAsItsText() throws Exception {
        Intent intent = new Intent(app, PersonQrCodeActivity.class).putExtra("contentString", "anna@example.com");
        ImageView qr = Robolectric.buildActivity(PersonQrCodeActivity.class, intent).setup().get().findViewById(R.id.qr_iv);
        waitFor(() -> qr.getDrawable() != null);
        assertEquals("anna@example.com", read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void theGalleryOpensWithItsTitle() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        assertEquals(text(R.string.preview_photo), ((TextView) gallery.findViewById(R.id.top_title_tv)).getText().toString());
        assertEquals(0, ((GalleryView) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
    }
}
