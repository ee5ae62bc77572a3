/*
 * Draws divider lines around the children of a RecyclerView grid and reserves space for them
 * through item offsets. getItemOffsets asks getSpanCount for the column count, then isLastRaw and
 * isLastColum decide which of the right and bottom gaps an item gets. onDraw paints the lines with
 * drawHorizontal and then drawVertical. Every stroke and every gap is sized from the one mDivider
 * drawable, whose bounds are reset before each draw.
 */
package com.welvaNex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welvaNex.R;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;

    public RecyclerItemDecoration(Context context) {
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        mDivider = context.getResources().getDrawable(R.drawable.divider_pinned_selection);

        ta.recycle();
    }

    public RecyclerItemDecoration(Context context,int color){
        this(context);
        mDivider.setColorFilter(color, PorterDuff.Mode.ADD);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Horizontal lines are painted first, so where the two sets cross, the vertical lines lie
        // on top.
        drawHorizontal(c, parent);
        drawVertical(c, parent);

    }

    /**
     * Returns -1 for any layout manager that is neither grid type. The callers only use the count
     * inside matching instanceof branches, so -1 never reaches their modulo arithmetic.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // Index i counts attached child views, not adapter positions, so the children treated as
        // first below are whichever ones are currently laid out first.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The stroke runs past the right margin by the divider width, so it also covers the
            // gap where the vertical line beside it is drawn.
            final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
            // Children 0 to 2 (where i / 3 is 0) also get a line across the top of the canvas,
            // from y 0 to the divider height. Every child gets a line just below its bottom
            // margin.
            if ((i / 3) == 0) {
                final int top = 0 + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, 0, right, top);
                mDivider.draw(c);

                int top2=child.getBottom() + params.bottomMargin;
                int bottom2=top2+mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top2, right, bottom2);
                mDivider.draw(c);
            } else {
                final int top2 = child.getBottom() + params.bottomMargin;
                final int bottom2 = top2 + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top2, right, bottom2);
                mDivider.draw(c);
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {


        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            int left;
            int right;

            // Children 0, 3, 6 and so on also get a strip at the left edge of the canvas, from x 0
            // to the divider width. Every child gets a strip just past its right margin.
            if (i % 3 == 0) {
                left = 0 + mDivider.getIntrinsicWidth();
                right = 0;
                mDivider.setBounds(right, top, left, bottom);
                mDivider.draw(c);

                left = child.getRight() + params.rightMargin;
                right = left + mDivider.getIntrinsicWidth();
            } else {
                left = child.getRight() + params.rightMargin;
                right = left + mDivider.getIntrinsicWidth();
            }


            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }


    }

    /**
     * For a GridLayoutManager or a vertical staggered layout, span 3 makes positions 2, 5 and 8
     * last in their column. A horizontal staggered layout rounds the count down to a multiple of
     * spanCount, so 7 items with span 3 give 6 and only position 6 qualifies. Other layout
     * managers return false.
     */
    private boolean isLastColum(RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    /**
     * A GridLayoutManager or any non-staggered layout manager always gets false, so such items
     * keep their bottom gap.
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // GridLayoutManager 始终绘制底部
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // For example, 7 items with span 3 gives 6, so only position 6 is treated as the
                // last row; 6 items give 3, so positions 3 to 5 are.
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // The total comes from the adapter, so an adapter must be set before items are laid out.
        int childCount = parent.getAdapter().getItemCount();
        // The last-row check wins, so an item in both the last row and the last column keeps its
        // right gap. In a GridLayoutManager with span 3, position 2 gets only a bottom gap and
        // position 0 gets both gaps.
        if (isLastRaw(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else if (isLastColum(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(),
                    mDivider.getIntrinsicHeight());
        }
    }
}
