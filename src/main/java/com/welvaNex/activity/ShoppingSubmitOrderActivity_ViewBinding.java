/*
 * Wires ShoppingSubmitOrderActivity's fifteen annotated view fields to views in the given layout
 * through ButterKnife. unbind later sets all of them back to null.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ShoppingSubmitOrderActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; null means the bindings have already been cleared.
   */
  private ShoppingSubmitOrderActivity target;

  public ShoppingSubmitOrderActivity_ViewBinding(ShoppingSubmitOrderActivity target) {
    // Without an explicit source view, lookups start from the activity window's decor view, so
    // every id must exist in the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ShoppingSubmitOrderActivity_ViewBinding(ShoppingSubmitOrderActivity target, View source) {
    // The base binding runs first, before this activity's own fields are set.
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and names the field
    // in the message. The class given must match the field type declared in the activity.
    target.tvProductMoney = Utils.findRequiredViewAsType(source, R.id.shoppingOrder_products, "field 'tvProductMoney'", TextView.class);
    target.tvPostMoney = Utils.findRequiredViewAsType(source, R.id.shoppingOrder_post, "field 'tvPostMoney'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.shoppingOrder_total, "field 'tvTotalMoney'", TextView.class);
    target.rlPostBody = Utils.findRequiredViewAsType(source, R.id.post_body, "field 'rlPostBody'", RelativeLayout.class);
    target.rlCounterBody = Utils.findRequiredViewAsType(source, R.id.counter_body, "field 'rlCounterBody'", RelativeLayout.class);
    target.submitOrder = Utils.findRequiredViewAsType(source, R.id.submitOrder, "field 'submitOrder'", Button.class);
    target.tvCounterMessage = Utils.findRequiredViewAsType(source, R.id.shoppingOrder_counter, "field 'tvCounterMessage'", TextView.class);
    target.addressBody = Utils.findRequiredViewAsType(source, R.id.address_body, "field 'addressBody'", LinearLayout.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'nameTV'", TextView.class);
    target.areaTV = Utils.findRequiredViewAsType(source, R.id.address_area, "field 'areaTV'", TextView.class);
    target.addressTV = Utils.findRequiredViewAsType(source, R.id.address_addr, "field 'addressTV'", TextView.class);
    target.postCodeTV = Utils.findRequiredViewAsType(source, R.id.address_postcode, "field 'postCodeTV'", TextView.class);
    target.phoneTV = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'phoneTV'", TextView.class);
    target.emailBody = Utils.findRequiredViewAsType(source, R.id.email_rl, "field 'emailBody'", RelativeLayout.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.address_email, "field 'emailTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ShoppingSubmitOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    // Every field assigned in the constructor is set to null here, so the activity keeps no
    // reference to the views after unbinding.
    target.tvProductMoney = null;
    target.tvPostMoney = null;
    target.tvTotalMoney = null;
    target.rlPostBody = null;
    target.rlCounterBody = null;
    target.submitOrder = null;
    target.tvCounterMessage = null;
    target.addressBody = null;
    target.nameTV = null;
    target.areaTV = null;
    target.addressTV = null;
    target.postCodeTV = null;
    target.phoneTV = null;
    target.emailBody = null;
    target.emailTv = null;

    // The base class is unbound last, after this class's own fields.
    super.unbind();
  }
}
