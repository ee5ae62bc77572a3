/*
 * Finds the ListView SelectAlbumsListActivity binds with @BindView, in the given source view or
 * else the window's decor view, and stores it in the activity's field.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class SelectAlbumsListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectAlbumsListActivity target;

  public SelectAlbumsListActivity_ViewBinding(SelectAlbumsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectAlbumsListActivity_ViewBinding(SelectAlbumsListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.albumsListLl = Utils.findRequiredViewAsType(source, R.id.albums_list_ll, "field 'albumsListLl'", ListView.class);
  }

  @Override
  public void unbind() {
    SelectAlbumsListActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumsListLl = null;

    super.unbind();
  }
}
