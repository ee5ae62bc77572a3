/*
 * Finds SettingsActivity's settings rows and cache size text under a root view, stores the typed
 * views in the activity's fields and routes their clicks to the activity's onClick. Each clickable
 * view is also kept here so unbind can detach its listener after nulling the activity's fields;
 * unbind works once and a second call throws.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; the null check turns a second unbind into an exception.
   */
  private SettingsActivity target;

  /**
   * Clickable views held so their listeners can be removed on unbind, including the clear account
   * row, which has no activity field.
   */
  private View rlChangeLanguageView;
  private View rlUpdateVersionView;
  private View settingsTotalCacheView;
  private View rlClearCacheView;
  private View rlLogOutView;
  private View rlClearAccountView;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing view is reported against
    // each; castView then checks the widget type.
    view = Utils.findRequiredView(source, R.id.rl_change_language, "field 'rlChangeLanguage' and method 'onClick'");
    target.rlChangeLanguage = Utils.castView(view, R.id.rl_change_language, "field 'rlChangeLanguage'", RelativeLayout.class);
    rlChangeLanguageView = view;
    // Butterknife's debouncing listener ignores clicks until its reset has run on the main thread,
    // so rapid repeated taps reach onClick once until then.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update_version, "field 'rlUpdateVersion' and method 'onClick'");
    target.rlUpdateVersion = Utils.castView(view, R.id.rl_update_version, "field 'rlUpdateVersion'", RelativeLayout.class);
    rlUpdateVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_total_cache, "field 'settingsTotalCache' and method 'onClick'");
    target.settingsTotalCache = Utils.castView(view, R.id.settings_total_cache, "field 'settingsTotalCache'", TextView.class);
    settingsTotalCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_cache, "field 'rlClearCache' and method 'onClick'");
    target.rlClearCache = Utils.castView(view, R.id.rl_clear_cache, "field 'rlClearCache'", RelativeLayout.class);
    rlClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_log_out, "field 'rlLogOut' and method 'onClick'");
    target.rlLogOut = Utils.castView(view, R.id.rl_log_out, "field 'rlLogOut'", RelativeLayout.class);
    rlLogOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a handler is bound for this id, so the activity keeps no reference to the row.
    view = Utils.findRequiredView(source, R.id.rl_clear_account, "method 'onClick'");
    rlClearAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five views with activity fields are nulled here; the clear account row is handled
    // with the listeners below.
    target.rlChangeLanguage = null;
    target.rlUpdateVersion = null;
    target.settingsTotalCache = null;
    target.rlClearCache = null;
    target.rlLogOut = null;

    rlChangeLanguageView.setOnClickListener(null);
    rlChangeLanguageView = null;
    rlUpdateVersionView.setOnClickListener(null);
    rlUpdateVersionView = null;
    settingsTotalCacheView.setOnClickListener(null);
    settingsTotalCacheView = null;
    rlClearCacheView.setOnClickListener(null);
    rlClearCacheView = null;
    rlLogOutView.setOnClickListener(null);
    rlLogOutView = null;
    rlClearAccountView.setOnClickListener(null);
    rlClearAccountView = null;

    super.unbind();
  }
}
