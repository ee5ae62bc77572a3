/*
 * Fills PhotoFragment's four view fields from the inflated layout and clears them again on unbind.
 */
package com.welvaNex.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvaNex.R;

public class PhotoFragment_ViewBinding implements Unbinder {
  private PhotoFragment target;

  /**
   * Each lookup throws if its id is missing from the layout or has another view type.
   */
  public PhotoFragment_ViewBinding(PhotoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SwipeRefreshLayout.class);
    target.noPhotosLayout = Utils.findRequiredViewAsType(source, R.id.no_photos_layout, "field 'noPhotosLayout'", RelativeLayout.class);
    target.faceRv = Utils.findRequiredViewAsType(source, R.id.face_rv, "field 'faceRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshView = null;
    target.noPhotosLayout = null;
    target.faceRv = null;
  }
}
