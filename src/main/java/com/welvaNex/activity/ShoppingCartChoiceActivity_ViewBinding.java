/*
 * Looks up each view of ShoppingCartChoiceActivity by id, stores it in the matching field, and
 * sets those fields back to null on unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.zhouwei.mzbanner.MZBannerView;

public class ShoppingCartChoiceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShoppingCartChoiceActivity target;

  public ShoppingCartChoiceActivity_ViewBinding(ShoppingCartChoiceActivity target) {
    // Uses the window's decor view as the root of every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ShoppingCartChoiceActivity_ViewBinding(ShoppingCartChoiceActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of the wrong type fails at once, with a message naming the field.
    target.scrollLeft = Utils.findRequiredViewAsType(source, R.id.scroll_left, "field 'scrollLeft'", ImageView.class);
    target.scrollRight = Utils.findRequiredViewAsType(source, R.id.scroll_right, "field 'scrollRight'", ImageView.class);
    target.myBanner = Utils.findRequiredViewAsType(source, R.id.mybanner, "field 'myBanner'", MZBannerView.class);
    target.productCount = Utils.findRequiredViewAsType(source, R.id.product_count, "field 'productCount'", TextView.class);
    target.productTotalMoney = Utils.findRequiredViewAsType(source, R.id.product_totalmoney, "field 'productTotalMoney'", TextView.class);
    target.productContent = Utils.findRequiredViewAsType(source, R.id.product_content, "field 'productContent'", LinearLayout.class);
    target.requestData = Utils.findRequiredViewAsType(source, R.id.requestData, "field 'requestData'", TextView.class);
    target.deleteProduct = Utils.findRequiredViewAsType(source, R.id.delete_product, "field 'deleteProduct'", TextView.class);
    target.payShoppingCart = Utils.findRequiredViewAsType(source, R.id.pay_shoppingCart, "field 'payShoppingCart'", Button.class);
    target.postIcon = Utils.findRequiredViewAsType(source, R.id.post_icon, "field 'postIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShoppingCartChoiceActivity target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollLeft = null;
    target.scrollRight = null;
    target.myBanner = null;
    target.productCount = null;
    target.productTotalMoney = null;
    target.productContent = null;
    target.requestData = null;
    target.deleteProduct = null;
    target.payShoppingCart = null;
    target.postIcon = null;

    // The superclass clears its own bindings after this class's fields are set to null.
    super.unbind();
  }
}
