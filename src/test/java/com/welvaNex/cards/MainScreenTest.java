/*
 * Checks the main screen's first-run guide, switching between its two tabs, and the camera button
 * that opens the scan screen. It also checks that recreating the screen keeps a single albums
 * fragment showing all three seeded cards. guideSeen is cleared before openMain, which writes it
 * to the guide preference, so the guide overlay shows.
 */
package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaNex.R;
import com.welvaNex.activity.CameraActivity;
import com.welvaNex.activity.MainActivity;

import org.junit.Test;

/**
 * The main screen: its first-run guide, its two tabs and the camera button between them.
 */
public class MainScreenTest extends CardsTest {

    @Test
    public void theGuideClosesTheTabsSwitchAndTheCameraButtonOpensTheScanScreen() {
        // This must be set before openMain, which stores it as the guide preference.
        guideSeen = false;
        MainActivity main = openMain();
        // The guide overlay is attached to the decor view, not to the content view, so it is
        // searched there.
        View guide = main.getWindow().getDecorView().findViewById(R.id.main1_dismissview);
        guide.performClick();
        assertFalse(guide.isAttachedToWindow());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AlbumsFragment").isVisible());
        assertTrue(main.findViewById(R.id.index_photo_tv).isSelected());

        main.findViewById(R.id.index_me_tv).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MeFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("AlbumsFragment").isVisible());

        main.findViewById(R.id.index_bind_tv).performClick();
        // The camera button between the tabs starts the scan screen.
        next(CameraActivity.class);
    }

    @Test
    public void aRecreatedMainScreenShowsOneAlbumsTabWithTheCards() {
        openMain();
        // After recreation the frame must hold exactly one child, so an extra albums fragment
        // added on restore would fail the count.
        mainController.recreate();
        idle();
        ViewGroup frame = mainController.get().findViewById(R.id.main_frame_layout);
        assertEquals(1, frame.getChildCount());
        assertEquals(3, ((RecyclerView) frame.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
