/*
 * Connects SelectCountryActivity's country list, header text, side bar and dialog text fields to
 * views found under a root view, and releases them again. A binding built from the activity alone
 * searches its window's decor view, and unbind clears the fields and may run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;
import com.welvaNex.view.country.SideBar;

public class SelectCountryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectCountryActivity target;

  public SelectCountryActivity_ViewBinding(SelectCountryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectCountryActivity_ViewBinding(SelectCountryActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // type; the quoted text names the field in that error.
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortListView'", ListView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.filter_tv, "field 'tvHead'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectCountryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortListView = null;
    target.tvHead = null;
    target.sideBar = null;
    target.dialog = null;

    super.unbind();
  }
}
