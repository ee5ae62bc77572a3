/*
 * Walks the multi-select flow from a card's photo screen. The action button reveals the delete and
 * share entries, and each opens PhotoSelectActivity, where taps on the grid pick photos and the ok
 * button both shows the count and carries out the action. Deletion is checked in the grid, in the
 * server store and in the photo screen after it resumes; sharing is checked through the intent
 * handed to the system chooser.
 */
package com.welvaNex.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaNex.R;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.activity.PhotoSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking several photos at once to download, share or delete them.
 */
public class SelectTest extends PhotosTest {

    @Test
    public void twoPickedPhotosAreDeletedFromTheCard() {
        PhotoActivity photos = openCard(ANNAS_CARD);
        photos.findViewById(R.id.action_iv).performClick();
        idle();
        photos.findViewById(R.id.delete_tv).performClick();
        PhotoSelectActivity select = next(PhotoSelectActivity.class);
        RecyclerView grid = select.findViewById(R.id.recycler_photo_select);
        assertEquals(3, adapter(grid).getItemCount());
        click(grid, 0, R.id.select_photos);
        click(grid, 2, R.id.select_photos);
        // Two of three photos are picked, so the button reads select_total_num formatted with 2
        // and 3.
        assertEquals(select.getString(R.string.select_total_num, 2, 3), ((TextView) select.findViewById(R.id.select_photo_ok)).getText().toString());

        select.findViewById(R.id.select_photo_ok).performClick();
        idle();
        // Nothing is deleted until the confirm button of the dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(1, adapter(grid).getItemCount());
        // The photo record stays on the server; only the card's code is dropped from its codes.
        assertFalse(server.store.find("photos", "_id", "lake-03").getJSONArray("codes").contains(ANNAS_CARD));

        select.onBackPressed();
        idle();
        // Pausing and resuming the photo screen makes it show the server's state again, so its
        // first tab holds the single photo that is left.
        photoScreen.pause().resume();
        idle();
        assertEquals(1, adapter(grid(0)).getData().size());
        assertTrue(select.isFinishing());
    }

    @Test
    public void thePickedPaidPhotosAreSharedTogether() throws Exception {
        // The photo is marked paid before the card opens, so the screens load it as paid.
        server.store.find("photos", "_id", "lake-02").put("isPaid", true);
        PhotoActivity photos = openCard(ANNAS_CARD);
        photos.findViewById(R.id.action_iv).performClick();
        idle();
        photos.findViewById(R.id.share_tv).performClick();
        PhotoSelectActivity select = next(PhotoSelectActivity.class);
        select.findViewById(R.id.select_all).performClick();
        idle();
        select.findViewById(R.id.select_photo_ok).performClick();
        awaitStart();
        // The started activity is a chooser, and the send intent itself sits in its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
