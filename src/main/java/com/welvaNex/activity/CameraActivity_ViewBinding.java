/*
 * Wires CameraActivity's annotated views: each id is looked up in the source view, failing when it
 * is missing or of the wrong type, and manual_tv clicks pass through a debouncing listener to
 * onViewClicked. unbind undoes all of it before the base unbind.
 */
package com.welvaNex.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.welvaNex.zxing.view.ViewfinderView;

public class CameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CameraActivity target;

  private View manualTvView;

  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    // Kept in manualTvView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.manual_tv, "field 'manualTv' and method 'onViewClicked'");
    target.manualTv = Utils.castView(view, R.id.manual_tv, "field 'manualTv'", TextView.class);
    manualTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.viewfinderView = null;
    target.manualTv = null;

    manualTvView.setOnClickListener(null);
    manualTvView = null;

    super.unbind();
  }
}
