// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): OnItemChildClickListener, added
// to a RecyclerView with addOnItemTouchListener. Child views registered through
// BaseViewHolder.addOnClickListener report their clicks to every such listener on the RecyclerView
// (see BaseQuickAdapter), so this listener lets all touches pass through untouched.
package com.chad.library.adapter.base.listener;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * A registered child view of a row was clicked; position is the row's data position.
     */
    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
