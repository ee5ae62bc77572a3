/*
 * Rotates a view about its vertical centre line over 300 ms with ease-in-out timing. Halfway
 * through it swaps which of two views is visible, so the second appears as the back face of the
 * first. reverse() exchanges the views and turns the rotation the other way, and finish() jumps
 * straight to the end state.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * FlipAnimation
 * Animation responsible for rotation of two views along the Y axis.
 */
public class FlipAnimation extends Animation {


    private float pivotX;
    private float pivotY;
    private Camera camera;

    private boolean isForward = true;
    private View fromView;
    private View toView;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(300);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        isForward = false;
        View temp = toView;
        toView = fromView;
        fromView = temp;
    }

    public void finish() {
        fromView.setVisibility(View.GONE);
        toView.setVisibility(View.VISIBLE);
        this.cancel();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the animated view's centre, set each time the animation is initialized,
        // together with a new Camera.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float tempAngle;
        // The PI factors cancel, so the angle is interpolatedTime times 180 degrees: 0.25 gives
        // 45, which a forward run negates to -45.
        tempAngle = (float) (interpolatedTime * Math.PI * 180.0 / Math.PI);

        // From the midpoint on, 180 is subtracted so the second view starts edge-on and turns back
        // toward 0: 0.75 gives 135 - 180 = -45. Visibility is set on every frame of this half.
        if (interpolatedTime >= 0.5f) {
            tempAngle = tempAngle - 180;

            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        if (isForward)
            tempAngle = -tempAngle;

        Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateY(tempAngle);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after it makes the turn
        // happen about the centre.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    public View getFromView() {
        return fromView;
    }

}
