/*
 * Finds the two views SearchPhotoActivity binds with @BindView in the given source view, or in the
 * window's decor view when none is given, and stores them in its fields.
 */
package com.welvaNex.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class SearchPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchPhotoActivity target;

  public SearchPhotoActivity_ViewBinding(SearchPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchPhotoActivity_ViewBinding(SearchPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SearchPhotoActivity target = this.target;
    // unbind may run only once: it clears the activity's view fields, and a second call finds
    // target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshView = null;

    super.unbind();
  }
}
