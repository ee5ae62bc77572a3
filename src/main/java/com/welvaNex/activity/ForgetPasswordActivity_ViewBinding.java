/*
 * Looks up the email field and OK button of ForgetPasswordActivity's layout and assigns them to
 * its fields. Clicks on the button go to onClick through a debouncing listener that drops rapid
 * repeat clicks. unbind clears the fields and the listener, and it throws if called a second time.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ForgetPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ForgetPasswordActivity target;

  private View view2131296590;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Binds against the decor view, so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.forgetEmail = Utils.findRequiredViewAsType(source, R.id.forget_password_email, "field 'forgetEmail'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.forget_password_ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.forget_password_ok, "field 'ok'", Button.class);
    // Kept so that unbind can detach the listener after the target reference is cleared.
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgetEmail = null;
    target.ok = null;

    view2131296590.setOnClickListener(null);
    view2131296590 = null;

    super.unbind();
  }
}
