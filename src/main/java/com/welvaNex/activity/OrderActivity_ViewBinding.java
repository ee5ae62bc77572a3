/*
 * Finds the ViewPager, TabLayout and SwipeRefreshLayout of OrderActivity by id under a root view
 * and stores them in its fields; unbind nulls them and then releases the base bindings. The
 * one-argument form uses the window decor view, so the activity must set its content view before
 * binding.
 */
package com.welvaNex.activity;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class OrderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OrderActivity target;

  public OrderActivity_ViewBinding(OrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    super(target, source);

    this.target = target;

    target.myOrderViewpager = Utils.findRequiredViewAsType(source, R.id.my_order_viewpager, "field 'myOrderViewpager'", ViewPager.class);
    target.myOrderTab = Utils.findRequiredViewAsType(source, R.id.my_order_tab, "field 'myOrderTab'", TabLayout.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myOrderViewpager = null;
    target.myOrderTab = null;
    target.refreshView = null;

    super.unbind();
  }
}
