/*
 * Connects MainActivity's annotated fields to views found under a root view, and routes clicks on
 * the three bottom labels to onViewClicked. The constructor looks up each view by id and fails if
 * one is missing. It keeps the clickable views so that unbind can remove their listeners. unbind
 * may run only once; a second call throws because target has been cleared.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  private View indexPhotoTvView;
  private View indexMeTvView;
  private View indexBindTvView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainFrameLayout = Utils.findRequiredViewAsType(source, R.id.main_frame_layout, "field 'mainFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.index_photo_tv, "field 'indexPhotoTv' and method 'onViewClicked'");
    target.indexPhotoTv = Utils.castView(view, R.id.index_photo_tv, "field 'indexPhotoTv'", TextView.class);
    indexPhotoTvView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the next frame, so a fast
    // double tap gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_me_tv, "field 'indexMeTv' and method 'onViewClicked'");
    target.indexMeTv = Utils.castView(view, R.id.index_me_tv, "field 'indexMeTv'", TextView.class);
    indexMeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_bind_tv, "field 'indexBindTv' and method 'onViewClicked'");
    target.indexBindTv = Utils.castView(view, R.id.index_bind_tv, "field 'indexBindTv'", TextView.class);
    indexBindTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    target.mainFrameLayout = null;
    target.indexPhotoTv = null;
    target.indexMeTv = null;
    target.indexBindTv = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listeners.
    indexPhotoTvView.setOnClickListener(null);
    indexPhotoTvView = null;
    indexMeTvView.setOnClickListener(null);
    indexMeTvView = null;
    indexBindTvView.setOnClickListener(null);
    indexBindTvView = null;

    // super.unbind runs last, so the base bindings are cleared after this class's own.
    super.unbind();
  }
}
