/*
 * Opens PreviewPhotosActivity from a row of the card's grid and inspects the pages of its rc_view.
 * On ANNAS_CARD, row 1 shows the blurred, unpaid layout with a pay button, and row 0 the clear,
 * paid layout with the action bar. Touches are sent as raw MotionEvents. A share is read back
 * through the chooser intent, and a delete goes through the confirm dialog and is checked in the
 * store.
 */
package com.welvaNex.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaNex.R;
import com.welvaNex.activity.CheckOutActivity;
import com.welvaNex.activity.PreviewPhotosActivity;
import com.welvaNex.mode.bean.OrderModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.ApiServer;

/**
 * The preview of one photo: unpaid ones blurred until touched and bought, paid ones clear to share;
 * deleting a photo takes it off the card.
 */
public class PreviewTest extends PhotosTest {

    private PreviewPhotosActivity preview(int position) {
        // Clicks the row's image, then lays out rc_view by hand so the page views exist for
        // page().
        click(grid(0), position, R.id.item_iv);
        PreviewPhotosActivity preview = next(PreviewPhotosActivity.class);
        layout(preview.findViewById(R.id.rc_view));
        return preview;
    }

    private static View page(PreviewPhotosActivity preview, int position, int viewId) {
        RecyclerView pages = preview.findViewById(R.id.rc_view);
        // BaseQuickAdapter returns null here when the page at that position is not bound.
        return adapter(pages).getViewByPosition(pages, position, viewId);
    }

    private static void touch(View view, int action) {
        // The event and down times are both the current uptime; the touch lands at (10, 10) with
        // no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void anUnpaidPhotoIsBlurredUntilTouchedAndBuyingItOpensTheCheckout() {
        openCard(ANNAS_CARD);
        PreviewPhotosActivity preview = preview(1);
        View blur = page(preview, 1, R.id.blur_view);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // ACTION_DOWN hides the blur, and ACTION_UP brings it back.
        touch(page(preview, 1, R.id.iv_photo), MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, blur.getVisibility());
        touch(page(preview, 1, R.id.iv_photo), MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, blur.getVisibility());

        preview.findViewById(R.id.pay_btn).performClick();
        idle();
        Intent checkout = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        // The order passed to the checkout is priced at 5.0, compared within 0.001.
        assertEquals(5.0, ((OrderModel) checkout.getSerializableExtra("orderModel")).getPrice().doubleValue(), 0.001);
    }

    @Test
    public void aPaidPhotoIsClearAndSharedThroughTheShareSheet() throws Exception {
        openCard(ANNAS_CARD);
        PreviewPhotosActivity preview = preview(0);
        assertEquals(View.GONE, page(preview, 0, R.id.blur_view).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.action_ll).getVisibility());

        preview.findViewById(R.id.share_tv).performClick();
        // The share prepares its file off the main thread, so the test waits until an activity is
        // started.
        awaitStart();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND_MULTIPLE intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri shared = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // the app's FileProvider names the file by its path under "root"
        File file = new File(shared.getPath().substring("/root".length()));
        // The shared file holds the 1024 version of lake-01.
        assertArrayEquals(ApiServer.placeholderImage("/photos/lake-01-1024.jpg"), Files.readAllBytes(file.toPath()));

        // once it is deleted, the unpaid photo that slides in shows its own bar
        preview.findViewById(R.id.delete_tv).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(View.GONE, preview.findViewById(R.id.action_ll).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.pay_ll).getVisibility());
    }

    @Test
    public void deletingTheLastPhotoLeavesTheCardEmpty() {
        // LAKE_CARD holds the single photo lake-04.
        openCard(LAKE_CARD);
        PreviewPhotosActivity preview = preview(0);
        preview.findViewById(R.id.delete_tv).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(0, adapter(preview.findViewById(R.id.rc_view)).getData().size());
        assertEquals(View.GONE, preview.findViewById(R.id.action_ll).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.pay_ll).getVisibility());
        // The delete removes the card's code from lake-04 in the store.
        assertFalse(server.store.find("photos", "_id", "lake-04").getJSONArray("codes").contains(LAKE_CARD));

        // Pause and resume reload the card's tab, which then shows its empty layout.
        photoScreen.pause().resume();
        idle();
        assertEquals(View.VISIBLE, tab(0).getView().findViewById(R.id.no_photos_layout).getVisibility());
    }
}
