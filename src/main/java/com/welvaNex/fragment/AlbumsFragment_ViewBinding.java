/*
 * Binds AlbumsFragment's three view fields from its inflated layout and routes taps on default_rl
 * to onViewClicked through a debouncing listener. unbind clears those fields and the click
 * listener, and throws if it is called a second time.
 */
package com.welvaNex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.view.MySwipeRefreshLayout;

public class AlbumsFragment_ViewBinding implements Unbinder {
    private AlbumsFragment target;

    private View defaultRlView;

    /**
     * One lookup of default_rl serves both as the defaultRl field and as the view that gets the
     * click listener.
     */
    public AlbumsFragment_ViewBinding(final AlbumsFragment target, View source) {
        this.target = target;

        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", MySwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.default_rl, "field 'defaultRl' and method 'onViewClicked'");
        target.defaultRl = Utils.castView(view, R.id.default_rl, "field 'defaultRl'", LinearLayout.class);
        defaultRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * The target is cleared first, so a repeated call finds null and throws rather than unbinding
     * twice.
     */
    @Override
    public void unbind() {
        AlbumsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshView = null;
        target.recyclerView = null;
        target.defaultRl = null;

        defaultRlView.setOnClickListener(null);
        defaultRlView = null;
    }
}
