package com.welvaNex.cards;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
        guideSeen = false;
        MainActivity main = openMain();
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
        next(CameraActivity.class);
    }
}
