/*
 * Shows one purchased pass card, read from the launching intent under the key "mBuyedCodesBean",
 * and picks which labels, dates and controls are visible from its active and expired flags.
 * onCreate binds the views, reads the bean and then calls initView, which fills the screen once.
 * The activate button then opens SelectAlbumsListActivity with the card's code, and the top bar's
 * back arrow closes the screen.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.BuyedCodesBean;
import com.tools.image.SelectableRoundedImageView;

/*
Shows the details of a one-day pass code card selected from the card list.
*/
public class OneDayPassDetailActivity extends BaseActivity {

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate from the matching layout ids
     * and stay null until that call.
     */
    @BindView(R.id.card_iv)
    SelectableRoundedImageView cardIv;
    @BindView(R.id.mask_iv)
    ImageView maskIv;
    @BindView(R.id.state_tv)
    TextView stateTv;
    @BindView(R.id.card_code_tv)
    TextView cardCodeTv;
    @BindView(R.id.line1)
    TextView line1;
    @BindView(R.id.bind_date_tv)
    TextView bindDateTv;
    @BindView(R.id.line2)
    TextView line2;
    @BindView(R.id.expire_date_tv)
    TextView expireDateTv;
    @BindView(R.id.line3)
    TextView line3;
    @BindView(R.id.bind_code_no_tv)
    TextView bindCodeNoTv;
    @BindView(R.id.line4)
    TextView line4;
    @BindView(R.id.bind_code_date_tv)
    TextView bindCodeDateTv;
    @BindView(R.id.one_day_pass_rl)
    RelativeLayout oneDayPassRl;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.use_rule_ll)
    LinearLayout useRuleLl;
    @BindView(R.id.active_btn)
    Button activeBtn;
    @BindView(R.id.expire_tv)
    TextView expireTv;
    @BindView(R.id.bind_tv)
    TextView bindTv;
    @BindView(R.id.bind2_tv)
    TextView bind2Tv;
    /**
     * Card taken from the intent extra; it stays null when the extra is missing, and then initView
     * leaves every view at its layout default.
     */
    private BuyedCodesBean mBuyedCodesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_day_pass_detail_layout);
        // Binding has to happen before initView, because initView reads every view field.
        ButterKnife.bind(this);
        setTopTitle(R.string.one_day_pass);
        // The key must match the one OneDayPassListActivity uses when it puts the card into the
        // intent.
        mBuyedCodesBean = (BuyedCodesBean) getIntent().getSerializableExtra("mBuyedCodesBean");
        initView();
    }


    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    /**
     * initialize card information
     */
    private void initView() {
        // Without a card there is nothing to show, so the layout stays as inflated.
        if (mBuyedCodesBean == null) {
            return;
        }
        // There are three states, and the active flag is checked first, so a card that is both
        // active and expired shows as used. Active shows the bind code and effective date and
        // hides the expiry and the activate button. Expired shows the expiry date and hides the
        // bind-code rows and the button. Neither hides the state label and the mask but keeps the
        // button.
        if(mBuyedCodesBean.isActive()) {
            stateTv.setText(R.string.used);
            expireTv.setVisibility(View.GONE);
            expireDateTv.setVisibility(View.GONE);
            useRuleLl.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            useRuleLl.setVisibility(View.GONE);
            activeBtn.setVisibility(View.GONE);

            // The image path from the bean is appended to a fixed base URL, and
            // default_package_card is passed as the fallback image.
            ImageUtil.loadImage("https://web.example/" + mBuyedCodesBean.getCardBagBCUrl(), cardIv, R.mipmap.default_package_card);
            cardCodeTv.setText(mBuyedCodesBean.getCode());
            bindDateTv.setText(mBuyedCodesBean.getBindOn());
            bindCodeNoTv.setText(mBuyedCodesBean.getPPCode());
            bindCodeDateTv.setText(mBuyedCodesBean.getEffectiveOn());
        }else {
            if(mBuyedCodesBean.isIsExpired()) {
                stateTv.setText(R.string.expired);
                bindTv.setVisibility(View.GONE);
                bind2Tv.setVisibility(View.GONE);
                bindCodeNoTv.setVisibility(View.GONE);
                bindCodeDateTv.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                useRuleLl.setVisibility(View.GONE);
                activeBtn.setVisibility(View.GONE);
            }else {
                stateTv.setVisibility(View.GONE);
                maskIv.setVisibility(View.GONE);
                bindTv.setVisibility(View.GONE);
                bind2Tv.setVisibility(View.GONE);
                bindCodeNoTv.setVisibility(View.GONE);
                bindCodeDateTv.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
            }

            // Both non-active states fill the same fields, including the expiry date that the
            // active branch hides.
            ImageUtil.loadImage("https://web.example/" + mBuyedCodesBean.getCardBagBCUrl(), cardIv, R.mipmap.default_package_card);
            cardCodeTv.setText(mBuyedCodesBean.getCode());
            bindDateTv.setText(mBuyedCodesBean.getBindOn());
            expireDateTv.setText(mBuyedCodesBean.getExpiredOn());
        }
    }


    /**
     * Hands the card code under "oneDayPassCode" to the album selection screen; the button is
     * visible only for cards that are neither active nor expired.
     */
    @OnClick(R.id.active_btn)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.putExtra("oneDayPassCode",mBuyedCodesBean.getCode());
        intent.setClass(this,SelectAlbumsListActivity.class);
        startActivity(intent);
    }
}
