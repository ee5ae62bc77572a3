package com.welvaNex.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvaNex.view.RealtimeBlurView;

/**
 * PhotoView under a blur: while a finger rests on it, the blur and its tip are hidden so the photo
 * shows clearly, and they come back when the finger lifts. Blur views that are not visible when
 * the touch starts stay as they are.
 */
public class TouchClearPhotoView extends PhotoView {
    private RealtimeBlurView blurView;
    private TextView tipsView;
    private boolean cleared;

    public TouchClearPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealtimeBlurView(RealtimeBlurView blurView, TextView tipsView) {
        this.blurView = blurView;
        this.tipsView = tipsView;
        cleared = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && blurView != null && blurView.getVisibility() == View.VISIBLE) {
            cleared = true;
            blurView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && cleared) {
            cleared = false;
            blurView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }
}
