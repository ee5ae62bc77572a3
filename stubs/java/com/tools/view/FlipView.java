// Stand-in for the com.tools helper library: FlipView, a card with two faces given as its two
// children in the layout: the first is the front, the second the back. Only one face shows; a flip
// swaps them, with a turn animation if asked, and a tap on the card itself flips it while
// flip-on-touch is on.
package com.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FlipView extends FrameLayout {
    private boolean flipOnTouch = true;
    private boolean backShown = false;

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFaces();
    }

    public void flipTheView(boolean withAnimation) {
        backShown = !backShown;
        showFaces();
        if (withAnimation) {
            setCameraDistance(8000 * getResources().getDisplayMetrics().density);
            setRotationY(backShown ? -90 : 90);
            animate().rotationY(0).setDuration(300).start();
        }
    }

    public void setFlipOnTouch(boolean flipOnTouch) {
        this.flipOnTouch = flipOnTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!flipOnTouch || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            flipTheView(true);
            performClick();
        }
        return true;
    }

    private void showFaces() {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(0).setVisibility(backShown ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(backShown ? View.VISIBLE : View.GONE);
    }
}
