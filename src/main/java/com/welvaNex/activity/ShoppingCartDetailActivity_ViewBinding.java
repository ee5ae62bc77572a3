/*
 * Connects ShoppingCartDetailActivity's two annotated view fields to views in its layout through
 * ButterKnife, and sets them back to null on unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ShoppingCartDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShoppingCartDetailActivity target;

  public ShoppingCartDetailActivity_ViewBinding(ShoppingCartDetailActivity target) {
    // The one-argument form searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShoppingCartDetailActivity_ViewBinding(ShoppingCartDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view, or one of the wrong type, makes this lookup throw instead of leaving the
    // field null.
    target.shoppingDetailBtn = Utils.findRequiredViewAsType(source, R.id.shoppingdetail_btn, "field 'shoppingDetailBtn'", Button.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShoppingCartDetailActivity target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shoppingDetailBtn = null;
    target.rcView = null;

    super.unbind();
  }
}
