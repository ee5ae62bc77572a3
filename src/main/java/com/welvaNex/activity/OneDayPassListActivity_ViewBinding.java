/*
 * Finds the single ListView of OneDayPassListActivity by id under a root view and stores it in
 * albumsListLl; unbind clears it and then the base bindings. The one-argument form uses the window
 * decor view, so the layout must already be set.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class OneDayPassListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OneDayPassListActivity target;

  public OneDayPassListActivity_ViewBinding(OneDayPassListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OneDayPassListActivity_ViewBinding(OneDayPassListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.albumsListLl = Utils.findRequiredViewAsType(source, R.id.albums_list_ll, "field 'albumsListLl'", ListView.class);
  }

  @Override
  public void unbind() {
    OneDayPassListActivity target = this.target;
    // target is nulled on the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumsListLl = null;

    super.unbind();
  }
}
