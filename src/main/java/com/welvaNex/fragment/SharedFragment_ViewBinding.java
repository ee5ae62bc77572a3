/*
 * Links SharedFragment's view fields to views of the inflated layout by id, and later clears them.
 * The constructor looks up each view and fails with the field's name when an id is missing or has
 * the wrong type. unbind nulls the same fields and works once; a second call throws
 * IllegalStateException.
 */
package com.welvaNex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.view.EditTextWithClear;

public class SharedFragment_ViewBinding implements Unbinder {
  private SharedFragment target;

  public SharedFragment_ViewBinding(SharedFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SwipeRefreshLayout.class);
    target.noPhotosLayout = Utils.findRequiredViewAsType(source, R.id.no_photos_layout, "field 'noPhotosLayout'", RelativeLayout.class);
    target.searchInputEdt = Utils.findRequiredViewAsType(source, R.id.search_input_edt, "field 'searchInputEdt'", EditTextWithClear.class);
    target.searchFaceIv = Utils.findRequiredViewAsType(source, R.id.search_face_iv, "field 'searchFaceIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SharedFragment target = this.target;
    // Clearing target right after this check is what makes any repeated unbind fail instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshView = null;
    target.noPhotosLayout = null;
    target.searchInputEdt = null;
    target.searchFaceIv = null;
  }
}
