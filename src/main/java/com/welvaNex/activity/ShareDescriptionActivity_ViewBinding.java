/*
 * Binds ShareDescriptionActivity's content text field to its view under a root view and clears it
 * again on unbind, which may run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ShareDescriptionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShareDescriptionActivity target;

  public ShareDescriptionActivity_ViewBinding(ShareDescriptionActivity target) {
    // Uses the activity window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public ShareDescriptionActivity_ViewBinding(ShareDescriptionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if content_tv is missing from the layout or is not a TextView.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareDescriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;

    super.unbind();
  }
}
