/*
 * Connects PaymentActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each required view by id and casts it into the matching field. For the
 * three method rows and the confirm button, it installs a DebouncingOnClickListener that forwards
 * to onClick, and it keeps those four views so unbind can detach their listeners. unbind clears
 * the fields and the listeners, then calls the base unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class PaymentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PaymentActivity target;

  private View payCreditCardView;
  private View payWxView;
  private View payAlipayView;
  private View payConfirmView;

  /**
   * Uses the window's decor view as the root of the view search.
   */
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.pay_creditcard, "field 'payCreditCard' and method 'onClick'");
    target.payCreditCard = Utils.castView(view, R.id.pay_creditcard, "field 'payCreditCard'", LinearLayout.class);
    payCreditCardView = view;
    // The debouncing listener drops clicks that arrive in quick succession before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_wx, "field 'payWx' and method 'onClick'");
    target.payWx = Utils.castView(view, R.id.pay_wx, "field 'payWx'", LinearLayout.class);
    payWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_alipay, "field 'payAlipay' and method 'onClick'");
    target.payAlipay = Utils.castView(view, R.id.pay_alipay, "field 'payAlipay'", LinearLayout.class);
    payAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_confirm, "field 'payConfirm' and method 'onClick'");
    target.payConfirm = Utils.castView(view, R.id.pay_confirm, "field 'payConfirm'", Button.class);
    payConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image views get no listeners, so no reference to them is kept for unbind.
    target.imgPay1 = Utils.findRequiredViewAsType(source, R.id.img_pay1, "field 'imgPay1'", ImageView.class);
    target.imgPay2 = Utils.findRequiredViewAsType(source, R.id.img_pay2, "field 'imgPay2'", ImageView.class);
    target.imgPay3 = Utils.findRequiredViewAsType(source, R.id.img_pay3, "field 'imgPay3'", ImageView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind throws instead of running again, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payCreditCard = null;
    target.payWx = null;
    target.payAlipay = null;
    target.payConfirm = null;
    target.imgPay1 = null;
    target.imgPay2 = null;
    target.imgPay3 = null;

    // Each listener is removed before its view reference is dropped, so the views no longer point
    // back to the activity.
    payCreditCardView.setOnClickListener(null);
    payCreditCardView = null;
    payWxView.setOnClickListener(null);
    payWxView = null;
    payAlipayView.setOnClickListener(null);
    payAlipayView = null;
    payConfirmView.setOnClickListener(null);
    payConfirmView = null;

    super.unbind();
  }
}
