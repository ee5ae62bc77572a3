/*
 * Finds MoreFaceActivity's two grids and two section labels by id under the given root and assigns
 * them to its fields; each lookup fails if the view is absent. unbind clears these fields and can
 * run once; a second call throws because target is already null. No click listeners are attached
 * here, so unbind has nothing else to release.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class MoreFaceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MoreFaceActivity target;

  public MoreFaceActivity_ViewBinding(MoreFaceActivity target) {
    // The one-argument form uses the activity's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public MoreFaceActivity_ViewBinding(MoreFaceActivity target, View source) {
    super(target, source);

    this.target = target;

    target.bindedRv = Utils.findRequiredViewAsType(source, R.id.bind_rv, "field 'bindedRv'", RecyclerView.class);
    target.noBindRv = Utils.findRequiredViewAsType(source, R.id.no_bind_rv, "field 'noBindRv'", RecyclerView.class);
    target.bindTv = Utils.findRequiredViewAsType(source, R.id.bind_tv, "field 'bindTv'", TextView.class);
    target.noBindTv = Utils.findRequiredViewAsType(source, R.id.no_bind_tv, "field 'noBindTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreFaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindedRv = null;
    target.noBindRv = null;
    target.bindTv = null;
    target.noBindTv = null;

    super.unbind();
  }
}
