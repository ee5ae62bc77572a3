/*
 * Watches each touch sequence from its down event and, on the first move past the touch slop on
 * either axis, fixes the drag's direction for the rest of that sequence. The optional listener
 * hears the choice at that moment. For a horizontal drag, later moves skip SwipeRefreshLayout's
 * intercept logic, so the child keeps the drag.
 */
package com.welvaNex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that tells a sideways drag from an up-down one. The listener hears which it was,
 * once per drag, and a sideways drag never pulls the refresh.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Distance in pixels a finger must move from the down point before the drag counts as either
     * direction, scaled to the screen by ViewConfiguration.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean decided;
    private boolean horizontalDrag;
    private orientationListener mOrientationListener;

    public interface orientationListener {
        void horizontal();

        void vertical();
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOrientationListener(orientationListener listener) {
        mOrientationListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                decided = false;
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided) {
                    float dx = Math.abs(ev.getX() - startX);
                    float dy = Math.abs(ev.getY() - startY);
                    if (dx > touchSlop || dy > touchSlop) {
                        decided = true;
                        // Ties count as vertical: with a slop of 16, a move of dx 20 and dy 12 is
                        // horizontal, while dx 20 and dy 20 is vertical.
                        horizontalDrag = dx > dy;
                        if (mOrientationListener != null) {
                            if (horizontalDrag) {
                                mOrientationListener.horizontal();
                            } else {
                                mOrientationListener.vertical();
                            }
                        }
                    }
                }
                // Checked on every move, not only the deciding one, so once a drag is horizontal
                // each later move returns false without reaching super.
                if (horizontalDrag) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
