/*
 * Binds the views of a PhotoActivity layout to the activity's fields and sends ten clickable views
 * to its single onViewClicked handler, then releases them again on unbind. The constructor looks
 * up each id under a root view and casts it to the field's type. For clickable ids it also keeps
 * the view in a private field and attaches a debouncing listener. The base constructor runs first,
 * so the base class binds its own views before these. unbind nulls the same activity fields,
 * detaches those listeners and then hands off to the base binding, and one binding instance
 * supports a single unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.welvaNex.view.NavigationTabStrip;

public class PhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the activity's fields; it is set to null on the first unbind, which
   * is how a second call is detected.
   */
  private PhotoActivity target;

  /**
   * The views that got click listeners are kept apart from the activity's fields so unbind can
   * still detach each listener after those fields are nulled.
   */
  private View payBtnClickView;
  private View payShoppingCartClickView;
  private View shareTvClickView;
  private View downloadTvClickView;
  private View deleteTvClickView;
  private View actionIvClickView;
  private View backIvClickView;
  private View selectAllClickView;
  private View selectBuyedClickView;
  private View selectUnbuyClickView;

  /**
   * Uses the window's decor view as the lookup root, so every id must resolve somewhere in the
   * activity's whole window.
   */
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    // Lets the base binding resolve its own views from the same root before this class binds the
    // rest.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, with the description string naming the field
    // and method. A layout missing any of these ids therefore stops binding here rather than
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'payBtn' and method 'onViewClicked'");
    // castView checks the found view against the field type, so changing the widget class in the
    // layout without changing the field fails at bind time.
    target.payBtn = Utils.castView(view, R.id.pay_btn, "field 'payBtn'", Button.class);
    payBtnClickView = view;
    // The debouncing listener drops a repeated click that arrives before it re-enables itself, so
    // a fast double tap reaches onViewClicked once. Every clickable view shares that handler,
    // which has to tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_shoppingCart, "field 'payShoppingCart' and method 'onViewClicked'");
    target.payShoppingCart = Utils.castView(view, R.id.pay_shoppingCart, "field 'payShoppingCart'", TextView.class);
    payShoppingCartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound without a listener use findRequiredViewAsType, which does the lookup and the
    // type check in one call.
    target.payLl = Utils.findRequiredViewAsType(source, R.id.pay_ll, "field 'payLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share_tv, "field 'shareTv' and method 'onViewClicked'");
    target.shareTv = Utils.castView(view, R.id.share_tv, "field 'shareTv'", TextView.class);
    shareTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_tv, "field 'downloadTv' and method 'onViewClicked'");
    target.downloadTv = Utils.castView(view, R.id.download_tv, "field 'downloadTv'", TextView.class);
    downloadTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onViewClicked'");
    target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    deleteTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
    target.navigationTabStrip = Utils.findRequiredViewAsType(source, R.id.navigation_tab_strip, "field 'navigationTabStrip'", NavigationTabStrip.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.myTabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.action_iv, "field 'actionIv' and method 'onViewClicked'");
    target.actionIv = Utils.castView(view, R.id.action_iv, "field 'actionIv'", TextView.class);
    actionIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back_iv id is bound into the topLeftIv field, and the description string names the
    // field, not the id.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'topLeftIv' and method 'onViewClicked'");
    target.topLeftIv = Utils.castView(view, R.id.back_iv, "field 'topLeftIv'", ImageView.class);
    backIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.selectContent = Utils.findRequiredViewAsType(source, R.id.select_content, "field 'selectContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.select_all, "field 'selectAll' and method 'onViewClicked'");
    target.selectAll = Utils.castView(view, R.id.select_all, "field 'selectAll'", TextView.class);
    selectAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_buyed, "field 'selectBuyed' and method 'onViewClicked'");
    target.selectBuyed = Utils.castView(view, R.id.select_buyed, "field 'selectBuyed'", TextView.class);
    selectBuyedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_unbuy, "field 'selectUnbuy' and method 'onViewClicked'");
    target.selectUnbuy = Utils.castView(view, R.id.select_unbuy, "field 'selectUnbuy'", TextView.class);
    selectUnbuyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paySelectCount = Utils.findRequiredViewAsType(source, R.id.pay_selectCount, "field 'paySelectCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the nulling below still has the
    // activity while a repeated call sees null and throws.
    PhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payBtn = null;
    target.payShoppingCart = null;
    target.payLl = null;
    target.shareTv = null;
    target.downloadTv = null;
    target.deleteTv = null;
    target.actionLl = null;
    target.navigationTabStrip = null;
    target.tabLayout = null;
    target.actionIv = null;
    target.topLeftIv = null;
    target.viewPager = null;
    target.selectContent = null;
    target.selectAll = null;
    target.selectBuyed = null;
    target.selectUnbuy = null;
    target.paySelectCount = null;

    // Each anonymous listener captures the activity, so detaching them stops views that outlive
    // the binding from keeping it reachable.
    payBtnClickView.setOnClickListener(null);
    payBtnClickView = null;
    payShoppingCartClickView.setOnClickListener(null);
    payShoppingCartClickView = null;
    shareTvClickView.setOnClickListener(null);
    shareTvClickView = null;
    downloadTvClickView.setOnClickListener(null);
    downloadTvClickView = null;
    deleteTvClickView.setOnClickListener(null);
    deleteTvClickView = null;
    actionIvClickView.setOnClickListener(null);
    actionIvClickView = null;
    backIvClickView.setOnClickListener(null);
    backIvClickView = null;
    selectAllClickView.setOnClickListener(null);
    selectAllClickView = null;
    selectBuyedClickView.setOnClickListener(null);
    selectBuyedClickView = null;
    selectUnbuyClickView.setOnClickListener(null);
    selectUnbuyClickView = null;

    // The base binding is released last, after this class has cleared everything it set.
    super.unbind();
  }
}
