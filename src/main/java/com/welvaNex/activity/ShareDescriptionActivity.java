/*
 * Shows a static page titled with the use condition string, whose text comes from the layout. The
 * top left button first lets BaseActivity handle the tap, then finishes the activity.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;

public class ShareDescriptionActivity extends BaseActivity {


    @BindView(R.id.content_tv)
    TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_description_layout);
        ButterKnife.bind(this);
        setTopTitle(R.string.use_condition);

    }


    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }
}
