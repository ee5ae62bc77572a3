/*
 * Finds each view of OneDayPassDetailActivity by id under a root view, writes it into the
 * activity's matching field, and wires the activate button to onViewClicked; unbind reverses all
 * of this. The one-argument constructor uses the window's decor view as the root, so the content
 * view must already be set. Every lookup is required: a missing id or a view of the wrong type
 * throws, and the message names the field.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.tools.image.SelectableRoundedImageView;

public class OneDayPassDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OneDayPassDetailActivity target;

  /**
   * The button is kept here so unbind can still detach its click listener after the activity's
   * field has been nulled.
   */
  private View activeBtnView;

  public OneDayPassDetailActivity_ViewBinding(OneDayPassDetailActivity target) {
    // The decor view holds views only after setContentView, which is why the activity calls
    // ButterKnife.bind after setting its layout.
    this(target, target.getWindow().getDecorView());
  }

  public OneDayPassDetailActivity_ViewBinding(final OneDayPassDetailActivity target, View source) {
    // The base class binds its own shared views first.
    super(target, source);

    this.target = target;

    View view;
    target.cardIv = Utils.findRequiredViewAsType(source, R.id.card_iv, "field 'cardIv'", SelectableRoundedImageView.class);
    target.maskIv = Utils.findRequiredViewAsType(source, R.id.mask_iv, "field 'maskIv'", ImageView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
    target.cardCodeTv = Utils.findRequiredViewAsType(source, R.id.card_code_tv, "field 'cardCodeTv'", TextView.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", TextView.class);
    target.bindDateTv = Utils.findRequiredViewAsType(source, R.id.bind_date_tv, "field 'bindDateTv'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", TextView.class);
    target.expireDateTv = Utils.findRequiredViewAsType(source, R.id.expire_date_tv, "field 'expireDateTv'", TextView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", TextView.class);
    target.bindCodeNoTv = Utils.findRequiredViewAsType(source, R.id.bind_code_no_tv, "field 'bindCodeNoTv'", TextView.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.line4, "field 'line4'", TextView.class);
    target.bindCodeDateTv = Utils.findRequiredViewAsType(source, R.id.bind_code_date_tv, "field 'bindCodeDateTv'", TextView.class);
    target.oneDayPassRl = Utils.findRequiredViewAsType(source, R.id.one_day_pass_rl, "field 'oneDayPassRl'", RelativeLayout.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.useRuleLl = Utils.findRequiredViewAsType(source, R.id.use_rule_ll, "field 'useRuleLl'", LinearLayout.class);
    // The button is looked up as a plain View so that one reference serves both the typed field
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.active_btn, "field 'activeBtn' and method 'onViewClicked'");
    target.activeBtn = Utils.castView(view, R.id.active_btn, "field 'activeBtn'", Button.class);
    activeBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks that come before the previous click has been
    // handled, so a quick double tap opens the next screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.expireTv = Utils.findRequiredViewAsType(source, R.id.expire_tv, "field 'expireTv'", TextView.class);
    target.bindTv = Utils.findRequiredViewAsType(source, R.id.bind_tv, "field 'bindTv'", TextView.class);
    target.bind2Tv = Utils.findRequiredViewAsType(source, R.id.bind2_tv, "field 'bind2Tv'", TextView.class);
  }

  @Override
  public void unbind() {
    OneDayPassDetailActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardIv = null;
    target.maskIv = null;
    target.stateTv = null;
    target.cardCodeTv = null;
    target.line1 = null;
    target.bindDateTv = null;
    target.line2 = null;
    target.expireDateTv = null;
    target.line3 = null;
    target.bindCodeNoTv = null;
    target.line4 = null;
    target.bindCodeDateTv = null;
    target.oneDayPassRl = null;
    target.textView5 = null;
    target.useRuleLl = null;
    target.activeBtn = null;
    target.expireTv = null;
    target.bindTv = null;
    target.bind2Tv = null;

    // Removing the listener drops the anonymous listener's hold on the activity, since that
    // listener captures target.
    activeBtnView.setOnClickListener(null);
    activeBtnView = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
