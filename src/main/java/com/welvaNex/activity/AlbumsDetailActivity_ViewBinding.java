/*
 * ButterKnife binder for AlbumsDetailActivity: it assigns the card views from the given root and
 * routes delete-button clicks to onViewClicked. unbind clears those references and the listener,
 * and can run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.tools.image.SelectableRoundedImageView;

public class AlbumsDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumsDetailActivity target;

  private View deleteBtnView;

  public AlbumsDetailActivity_ViewBinding(AlbumsDetailActivity target) {
    // With no root given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumsDetailActivity_ViewBinding(final AlbumsDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each findRequiredViewAsType fails with an exception naming the field if the id is missing or
    // has the wrong type.
    target.cardIv = Utils.findRequiredViewAsType(source, R.id.card_iv, "field 'cardIv'", SelectableRoundedImageView.class);
    target.cardCodeTv = Utils.findRequiredViewAsType(source, R.id.card_code_tv, "field 'cardCodeTv'", TextView.class);
    target.bindDateTv = Utils.findRequiredViewAsType(source, R.id.bind_date_tv, "field 'bindDateTv'", TextView.class);
    target.photoCountTv = Utils.findRequiredViewAsType(source, R.id.photo_count_tv, "field 'photoCountTv'", TextView.class);
    target.activeDateTv = Utils.findRequiredViewAsType(source, R.id.active_date_tv, "field 'activeDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onViewClicked'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap opens one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumsDetailActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardIv = null;
    target.cardCodeTv = null;
    target.bindDateTv = null;
    target.photoCountTv = null;
    target.activeDateTv = null;
    target.deleteBtn = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;

    super.unbind();
  }
}
