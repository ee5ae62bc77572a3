/*
 * Binds PersonQrCodeActivity's qrIv field to the qr_iv image view in the activity's window, and
 * clears it again on unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class PersonQrCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PersonQrCodeActivity target;

  public PersonQrCodeActivity_ViewBinding(PersonQrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonQrCodeActivity_ViewBinding(PersonQrCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.qrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'qrIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonQrCodeActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrIv = null;

    super.unbind();
  }
}
