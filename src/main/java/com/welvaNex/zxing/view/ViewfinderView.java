/*
 * Draws the scan overlay from the CameraManager it is given: nothing until one is set, then a dark
 * mask around a centred square, L-shaped corners in the app colour, and a scan line moving down.
 * Each onDraw schedules the next redraw of the square's area after about 20 ms, which animates the
 * line.
 */
package com.welvaNex.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welvaNex.R;
import com.welvaNex.zxing.camera.CameraManager;

/**
 * Lies over the camera preview: dims all but the scan frame, marks the frame's corners and runs a
 * scan line down it.
 */
public class ViewfinderView extends View {

    /**
     * Black at 0x99 alpha, about 60% opaque, so the preview still shows through the mask.
     */
    private static final int MASK_COLOR = 0x99000000;
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Pixels the line moves per redraw; at one redraw every 20 ms that is about 250 px a second.
     */
    private static final int LINE_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int frameColor;
    private final int cornerLength;
    private final int cornerWidth;
    private CameraManager cameraManager;
    /**
     * -1 lies above any frame, so the first draw starts the line at the top edge.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameColor = getResources().getColor(R.color.app_blue);
        float density = getResources().getDisplayMetrics().density;
        // Sizes in dp turned into pixels. At density 3, corners are 60 px long and 12 px thick.
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /**
     * Draws the frame of the CameraManager shared by MipcaActivityCapture (CameraManager.get()).
     */
    public void drawViewfinder() {
        setCameraManager(CameraManager.get());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns without scheduling a redraw, so the animation starts only when setCameraManager
        // invalidates.
        if (cameraManager == null) {
            return;
        }
        // The frame has the camera's size, centred in this view.
        int side = Math.min(cameraManager.getFramingRect().width(), Math.min(getWidth(), getHeight()));
        // side is the smallest of the framing width and the view's two sides. For example, 700 in
        // a 1080x1920 view gives left 190 and top 610. At zero or less nothing is drawn and no
        // further redraw is scheduled.
        if (side <= 0) {
            return;
        }
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        Rect frame = new Rect(left, top, left + side, top + side);
        int width = getWidth();
        int height = getHeight();

        // Four bands around the square that do not overlap, so the mask has one even darkness.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(frameColor);
        // Each corner uses two rectangles, one along each edge, forming an L that is cornerLength
        // long and cornerWidth thick.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Wraps the line back to the top once it would pass into the bottom corner strip.
        if (lineTop < frame.top || lineTop > frame.bottom - cornerWidth) {
            lineTop = frame.top;
        }
        // The line fits between the left and right corner strips. Its height is cornerWidth / 2 +
        // 1, for example 7 px when cornerWidth is 12.
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + cornerWidth / 2 + 1, paint);
        lineTop += LINE_STEP;

        // Invalidates only the square's area, not the whole view.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
