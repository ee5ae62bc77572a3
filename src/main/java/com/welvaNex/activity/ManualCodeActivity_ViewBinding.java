/*
 * Finds the code input by id under the given root and assigns it to inputCodeEdt, failing if the
 * view is missing; unbind clears the field and can run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ManualCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ManualCodeActivity target;

  public ManualCodeActivity_ViewBinding(ManualCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualCodeActivity_ViewBinding(ManualCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.inputCodeEdt = Utils.findRequiredViewAsType(source, R.id.input_code_edt, "field 'inputCodeEdt'", EditText.class);
  }

  @Override
  public void unbind() {
    ManualCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw the exception above.
    this.target = null;

    target.inputCodeEdt = null;

    super.unbind();
  }
}
