/*
 * Keeps a small bitmap of the window area behind this view, refreshed from a pre-draw listener
 * that is registered only while the view is attached. Each refresh scales and shifts a canvas so
 * the root view draws the area under this view into the bitmap, with a flag suppressing this
 * view's own drawing. onDraw then stretches that bitmap over the view and paints the tint.
 */
package com.welvaNex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Shows a blurred copy of what lies behind it. Before each frame the window is drawn at 1/16 of
 * this view's size and stretched back over it with filtering, under a light frosted tint.
 */
public class RealtimeBlurView extends View {
    /**
     * A 1080 by 600 view captures into a 67 by 37 bitmap, since integer division by 16 drops the
     * remainders.
     */
    private static final int DOWNSAMPLE = 16;
    private static final int OVERLAY_COLOR = 0x66FFFFFF;

    /**
     * Bitmap filtering smooths the stretch from the small bitmap back to full size, which gives
     * the blurred look.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dest = new Rect();
    private Bitmap blurredBitmap;
    private boolean rendering;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (getVisibility() == VISIBLE && getWidth() > 0 && getHeight() > 0) {
                captureBehind();
            }
            // Returning true lets the frame go ahead; the listener only refreshes the bitmap.
            return true;
        }
    };

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void captureBehind() {
        // Math.max keeps each side at least 1, because a bitmap with zero width or height can't be
        // created.
        int w = Math.max(1, getWidth() / DOWNSAMPLE);
        int h = Math.max(1, getHeight() / DOWNSAMPLE);
        // The bitmap is reused as long as the view's size gives the same downsampled size.
        if (blurredBitmap == null || blurredBitmap.getWidth() != w || blurredBitmap.getHeight() != h) {
            blurredBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        View root = getRootView();
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        root.getLocationOnScreen(rootLocation);
        getLocationOnScreen(location);
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.scale((float) w / getWidth(), (float) h / getHeight());
        // Because the scale is applied first, this translation is in full-size pixels and moves
        // the root so this view's top-left corner lands on the bitmap's origin.
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        // This view skips its own drawing while the window is drawn into the small bitmap.
        rendering = true;
        try {
            root.draw(canvas);
        } finally {
            rendering = false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!rendering) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredBitmap != null) {
            dest.set(0, 0, getWidth(), getHeight());
            // A null source rectangle takes the whole bitmap and stretches it to fill the view.
            canvas.drawBitmap(blurredBitmap, null, dest, paint);
        }
        // The tint is painted even before the first capture has filled the bitmap.
        canvas.drawColor(OVERLAY_COLOR);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }
}
