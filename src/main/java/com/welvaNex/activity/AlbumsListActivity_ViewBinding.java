/*
 * ButterKnife binder that assigns the activity's list view from the given root and clears it on
 * unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class AlbumsListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumsListActivity target;

  public AlbumsListActivity_ViewBinding(AlbumsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumsListActivity_ViewBinding(AlbumsListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.albumsListLl = Utils.findRequiredViewAsType(source, R.id.albums_list_ll, "field 'albumsListLl'", ListView.class);
  }

  @Override
  public void unbind() {
    AlbumsListActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumsListLl = null;

    super.unbind();
  }
}
