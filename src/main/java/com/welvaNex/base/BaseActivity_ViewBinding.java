/*
 * Binds BaseActivity's nine top-bar view fields by resource id and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. Each lookup fails with an error naming the field when the id is missing or the view
 * has the wrong type. unbind nulls every field and may run only once.
 */
package com.welvaNex.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvaNex.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // Uses the decor view so the whole window, top bar included, is searched.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.topLeftIv = Utils.findRequiredViewAsType(source, R.id.top_left_iv, "field 'topLeftIv'", ImageView.class);
    target.topLeftTv = Utils.findRequiredViewAsType(source, R.id.top_left_tv, "field 'topLeftTv'", TextView.class);
    target.topLeftLayout = Utils.findRequiredViewAsType(source, R.id.top_left_layout, "field 'topLeftLayout'", LinearLayout.class);
    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title_tv, "field 'topTitleTv'", TextView.class);
    target.topRightIv = Utils.findRequiredViewAsType(source, R.id.top_right_iv, "field 'topRightIv'", ImageView.class);
    target.topRightTv = Utils.findRequiredViewAsType(source, R.id.top_right_tv, "field 'topRightTv'", TextView.class);
    target.topRightLayout = Utils.findRequiredViewAsType(source, R.id.top_right_layout, "field 'topRightLayout'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    // Bound as a plain View, so no type check applies here.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call hits the guard above and throws.
    this.target = null;

    target.topLeftIv = null;
    target.topLeftTv = null;
    target.topLeftLayout = null;
    target.topTitleTv = null;
    target.topRightIv = null;
    target.topRightTv = null;
    target.topRightLayout = null;
    target.topBar = null;
    target.view = null;
  }
}
