/*
 * Connects the language-selection screen's eight views to ChangeLanguageActivity and later removes
 * that connection. The constructor finds each view under the source root and stores it in the
 * activity's field. It keeps its own reference to the view and attaches a click listener that
 * forwards to the activity's single onClick. unbind may run only once after construction: it nulls
 * the activity fields, detaches every listener and then calls the base binding's unbind.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class ChangeLanguageActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ChangeLanguageActivity target;

  /**
   * Each *Clickable field holds the same view stored on the activity, so unbind can still detach
   * its listener after the activity field has been nulled.
   */
  private View selectEnglishClickable;
  private View rlEnglishClickable;
  private View selectChineseSimpleClickable;
  private View rlChineseSimpleClickable;
  private View selectChineseTwClickable;
  private View rlChineseTwClickable;
  private View selectJapaneseClickable;
  private View rlJapaneseClickable;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  public ChangeLanguageActivity_ViewBinding(ChangeLanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeLanguageActivity_ViewBinding(final ChangeLanguageActivity target, View source) {
    // The base binding runs first, so views shared with the base screen are bound before this
    // screen's own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.select_english, "field 'selectEnglish' and method 'onClick'");
    target.selectEnglish = Utils.castView(view, R.id.select_english, "field 'selectEnglish'", ImageView.class);
    selectEnglishClickable = view;
    // The check icon and the row for each language both forward to the same onClick, so the
    // activity must tell them apart by the clicked view's id; the debouncing listener filters out
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_english, "field 'rlEnglish' and method 'onClick'");
    target.rlEnglish = Utils.castView(view, R.id.rl_english, "field 'rlEnglish'", RelativeLayout.class);
    rlEnglishClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_chinese_simple, "field 'selectChineseSimple' and method 'onClick'");
    target.selectChineseSimple = Utils.castView(view, R.id.select_chinese_simple, "field 'selectChineseSimple'", ImageView.class);
    selectChineseSimpleClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chinese_simple, "field 'rlChineseSimple' and method 'onClick'");
    target.rlChineseSimple = Utils.castView(view, R.id.rl_chinese_simple, "field 'rlChineseSimple'", RelativeLayout.class);
    rlChineseSimpleClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_chinese_tw, "field 'selectChineseTw' and method 'onClick'");
    target.selectChineseTw = Utils.castView(view, R.id.select_chinese_tw, "field 'selectChineseTw'", ImageView.class);
    selectChineseTwClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chinese_tw, "field 'rlChineseTw' and method 'onClick'");
    target.rlChineseTw = Utils.castView(view, R.id.rl_chinese_tw, "field 'rlChineseTw'", RelativeLayout.class);
    rlChineseTwClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_japanese, "field 'selectJapanese' and method 'onClick'");
    target.selectJapanese = Utils.castView(view, R.id.select_japanese, "field 'selectJapanese'", ImageView.class);
    selectJapaneseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_japanese, "field 'rlJapanese' and method 'onClick'");
    target.rlJapanese = Utils.castView(view, R.id.rl_japanese, "field 'rlJapanese'", RelativeLayout.class);
    rlJapaneseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeLanguageActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to this layout's views.
    target.selectEnglish = null;
    target.rlEnglish = null;
    target.selectChineseSimple = null;
    target.rlChineseSimple = null;
    target.selectChineseTw = null;
    target.rlChineseTw = null;
    target.selectJapanese = null;
    target.rlJapanese = null;

    // Listeners are removed from the kept views so no click reaches the activity after unbind.
    selectEnglishClickable.setOnClickListener(null);
    selectEnglishClickable = null;
    rlEnglishClickable.setOnClickListener(null);
    rlEnglishClickable = null;
    selectChineseSimpleClickable.setOnClickListener(null);
    selectChineseSimpleClickable = null;
    rlChineseSimpleClickable.setOnClickListener(null);
    rlChineseSimpleClickable = null;
    selectChineseTwClickable.setOnClickListener(null);
    selectChineseTwClickable = null;
    rlChineseTwClickable.setOnClickListener(null);
    rlChineseTwClickable = null;
    selectJapaneseClickable.setOnClickListener(null);
    selectJapaneseClickable = null;
    rlJapaneseClickable.setOnClickListener(null);
    rlJapaneseClickable = null;

    // The base binding is released last, after this screen's own bindings.
    super.unbind();
  }
}
