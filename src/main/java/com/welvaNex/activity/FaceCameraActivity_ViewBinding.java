/*
 * Connects FaceCameraActivity's annotated fields to the views of its layout and routes clicks on
 * rebind_tv and confirm_tv to onViewClicked. The constructor looks up each view in source and
 * fails if it is missing or of the wrong type. It keeps the two clickable views in fields so that
 * unbind can remove their listeners. unbind clears every field it set and may run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.welvaNex.view.FaceView;

public class FaceCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FaceCameraActivity target;

  private View view2131296950;

  private View view2131296460;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public FaceCameraActivity_ViewBinding(FaceCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceCameraActivity_ViewBinding(final FaceCameraActivity target, View source) {
    super(target, source);

    this.target = target;

    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.faceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'faceView'", FaceView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rebind_tv, "field 'rebindTv' and method 'onViewClicked'");
    target.rebindTv = Utils.castView(view, R.id.rebind_tv, "field 'rebindTv'", TextView.class);
    view2131296950 = view;
    // The debouncing listener drops clicks that arrive in quick succession before it forwards to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = Utils.castView(view, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    view2131296460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FaceCameraActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.faceView = null;
    target.rebindTv = null;
    target.confirmTv = null;

    view2131296950.setOnClickListener(null);
    view2131296950 = null;
    view2131296460.setOnClickListener(null);
    view2131296460 = null;

    super.unbind();
  }
}
