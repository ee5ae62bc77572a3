/*
 * Binds ShoppingCartAddressActivity's name, country spinner, address, postcode, phone, email and
 * submit button fields to their views under a root view, and clears all seven on unbind. A binding
 * built from the activity alone searches the window's decor view; unbind can be called once, then
 * throws.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ShoppingCartAddressActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShoppingCartAddressActivity target;

  public ShoppingCartAddressActivity_ViewBinding(ShoppingCartAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShoppingCartAddressActivity_ViewBinding(ShoppingCartAddressActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each field must exist in the layout with the stated widget type or the lookup throws, so a
    // layout change that drops or retypes one of these ids fails here at binding time.
    target.name = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_name, "field 'name'", EditText.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_area, "field 'area'", Spinner.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_addr, "field 'address'", EditText.class);
    target.postCode = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_postcode, "field 'postCode'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_phone, "field 'phone'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_email, "field 'email'", EditText.class);
    target.gotoPayment = Utils.findRequiredViewAsType(source, R.id.shoppingAddress_btn, "field 'gotoPayment'", Button.class);
  }

  @Override
  public void unbind() {
    ShoppingCartAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call reaches the exception above.
    this.target = null;

    target.name = null;
    target.area = null;
    target.address = null;
    target.postCode = null;
    target.phone = null;
    target.email = null;
    target.gotoPayment = null;

    super.unbind();
  }
}
