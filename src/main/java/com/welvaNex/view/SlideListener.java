package com.welvaNex.view;

/**
 * Told by GuidePagerAdapter when a vertical swipe should show or hide a page's details.
 */
public interface SlideListener {
    void stopSlide(boolean isShow, boolean isRunning);

    void showAnimate(int position);

    void hideAnimate(int position);
}
