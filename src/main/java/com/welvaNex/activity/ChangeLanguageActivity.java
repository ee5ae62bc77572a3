/*
 * Shows a check mark beside the language the app uses now and, when a language row or its mark is
 * tapped, stores that locale code and restarts the main screen in the new language. onCreate reads
 * the current language from MyApp and passes it to showSelected. changeLanguage first writes the
 * code to the "app" preferences under "currentLanguage", then calls setLanguageType on the
 * application object, and only then clears the task and opens MainActivity.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.utils.SPUtils;

/**
 * 切换语言：选择后保存到 "app"/"currentLanguage"，应用到资源，并重新打开首页让所有界面使用新语言。
 */
public class ChangeLanguageActivity extends BaseActivity {

    @BindView(R.id.select_english)
    ImageView selectEnglish;
    @BindView(R.id.rl_english)
    RelativeLayout rlEnglish;
    @BindView(R.id.select_chinese_simple)
    ImageView selectChineseSimple;
    @BindView(R.id.rl_chinese_simple)
    RelativeLayout rlChineseSimple;
    @BindView(R.id.select_chinese_tw)
    ImageView selectChineseTw;
    @BindView(R.id.rl_chinese_tw)
    RelativeLayout rlChineseTw;
    @BindView(R.id.select_japanese)
    ImageView selectJapanese;
    @BindView(R.id.rl_japanese)
    RelativeLayout rlJapanese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        ButterKnife.bind(this);
        setTopTitle(R.string.change_language);
        showSelected(MyApp.getInstance().getLanguageType());
    }

    /**
     * 只显示当前语言的勾
     */
    private void showSelected(String language) {
        // The match is on substrings of the language string. "zh_TW" or "zh_HK" selects
        // traditional Chinese, and any other value containing "zh" selects simplified. A value
        // with "ja" selects Japanese. Anything else, including an unrecognised code, shows the
        // English mark. For example, "zh_CN" gives zh true and tw false, so only the simplified
        // mark is visible.
        boolean zh = language.contains("zh");
        boolean tw = zh && (language.contains("TW") || language.contains("HK"));
        boolean ja = language.contains("ja");
        selectChineseTw.setVisibility(tw ? View.VISIBLE : View.GONE);
        selectChineseSimple.setVisibility(zh && !tw ? View.VISIBLE : View.GONE);
        selectJapanese.setVisibility(ja ? View.VISIBLE : View.GONE);
        selectEnglish.setVisibility(!zh && !ja ? View.VISIBLE : View.GONE);
    }

    /**
     * A row and its check mark lead to the same locale code. An id that is not listed here does
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_english:
            case R.id.select_english:
                changeLanguage("en_US");
                break;
            case R.id.rl_chinese_simple:
            case R.id.select_chinese_simple:
                changeLanguage("zh_CN");
                break;
            case R.id.rl_chinese_tw:
            case R.id.select_chinese_tw:
                changeLanguage("zh_TW");
                break;
            case R.id.rl_japanese:
            case R.id.select_japanese:
                changeLanguage("ja_JP");
                break;
        }
    }

    private void changeLanguage(String language) {
        // The preference is written before setLanguageType is called, so the new code is already
        // stored when the application applies the language.
        SPUtils.put(this, "app", "currentLanguage", language);
        MyApp.getInstance().setLanguageType();
        // 清空任务栈重新打开首页，所有界面用新语言重新加载
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK removes every activity in
        // the task, this one included. MainActivity is then the only screen, built with the new
        // language's resources.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void TopLeftViewClick(View view) {
        finishActivity();
    }
}
