/*
 * Binds CheckOutActivity's eleven views from the layout and routes clicks on the one-day-pass
 * label and the pay button to onViewClicked. Plain views are looked up and type-checked in one
 * call. The two clickable views are also kept in this class, so unbind can detach their listeners
 * after the activity fields are cleared. unbind is valid only once and ends by calling the base
 * binding's unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.tools.image.SelectableRoundedImageView;

public class CheckOutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CheckOutActivity target;

  /**
   * Kept so unbind can clear these listeners even after the activity's fields are nulled.
   */
  private View oneDayPassClickable;
  private View payBtnClickable;

  public CheckOutActivity_ViewBinding(CheckOutActivity target) {
    // Using the decor view as the root means ids are resolved against the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CheckOutActivity_ViewBinding(final CheckOutActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a mismatched layout fails at bind time.
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTv'", TextView.class);
    target.shopPrice = Utils.findRequiredViewAsType(source, R.id.shop_price, "field 'shopPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.one_day_pass_tv, "field 'oneDayPassTv' and method 'onViewClicked'");
    target.oneDayPassTv = Utils.castView(view, R.id.one_day_pass_tv, "field 'oneDayPassTv'", TextView.class);
    oneDayPassClickable = view;
    // Both clickable views share onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", EditText.class);
    target.payPriceTv = Utils.findRequiredViewAsType(source, R.id.pay_price_tv, "field 'payPriceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'payBtn' and method 'onViewClicked'");
    target.payBtn = Utils.castView(view, R.id.pay_btn, "field 'payBtn'", TextView.class);
    payBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shopImageIv = Utils.findRequiredViewAsType(source, R.id.iv_shop_image, "field 'shopImageIv'", SelectableRoundedImageView.class);
    target.buyNotesDetailTv = Utils.findRequiredViewAsType(source, R.id.buy_notes_detail_tv, "field 'buyNotesDetailTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckOutActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationTv = null;
    target.typeTv = null;
    target.numTv = null;
    target.codeTv = null;
    target.shopPrice = null;
    target.oneDayPassTv = null;
    target.phoneTv = null;
    target.payPriceTv = null;
    target.payBtn = null;
    target.shopImageIv = null;
    target.buyNotesDetailTv = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    oneDayPassClickable.setOnClickListener(null);
    oneDayPassClickable = null;
    payBtnClickable.setOnClickListener(null);
    payBtnClickable = null;

    // Base bindings are released after this class's own.
    super.unbind();
  }
}
