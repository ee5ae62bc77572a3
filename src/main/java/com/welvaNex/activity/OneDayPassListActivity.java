/*
 * Lists the purchased pass cards received in the intent as a serialized list under
 * "getBuyedCodesCount", one row per card, using the activity_select_albums_layout layout. Each row
 * shows a used or expired label and mask chosen from the card's flags, its bind date, code and
 * image. Tapping a row opens OneDayPassDetailActivity with that card.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.base.CommonAdapter;
import com.welvaNex.base.ViewHolder;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.BuyedCodesBean;
import com.welvaNex.utils.ScreenUtil;

import java.util.List;

/*
Displays the one-day pass cards with their code, bind date and state (used, expired or not yet used).
*/
public class OneDayPassListActivity extends BaseActivity {

    @BindView(R.id.albums_list_ll)
    ListView albumsListLl;
    /**
     * This is null when the extra is absent; then no adapter is set and the list stays empty.
     */
    private List<BuyedCodesBean> mBuyedCodesBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_albums_layout);
        ButterKnife.bind(this);
        setTopTitle(R.string.one_day_pass_card);
        // The cast is unchecked, so the sender must put a serializable list of BuyedCodesBean
        // under this key.
        mBuyedCodesBeans = (List<BuyedCodesBean>) getIntent().getSerializableExtra("getBuyedCodesCount");
        initView();
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    /**
     * initialize card list
     */
    private void initView() {
        if (mBuyedCodesBeans == null) {
            return;
        }
        CommonAdapter<BuyedCodesBean> adapter =new CommonAdapter<BuyedCodesBean>(this, mBuyedCodesBeans, R.layout.album_card_layout) {
            @Override
            public void convert(ViewHolder holder, final BuyedCodesBean buyedCodesBean, int position) {
                // Active is tested before expired, so a card with both flags is labelled used, the
                // same rule the detail screen follows.
                if(buyedCodesBean.isActive()) {
                    holder.getView(R.id.card_mask_iv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.state_tv, OneDayPassListActivity.this.getString(R.string.used));
                    holder.getView(R.id.state_tv).setVisibility(View.VISIBLE);
                }else if(buyedCodesBean.isIsExpired()){
                    holder.getView(R.id.card_mask_iv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.state_tv, OneDayPassListActivity.this.getString(R.string.expired));
                    holder.getView(R.id.state_tv).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.card_mask_iv).setVisibility(View.GONE);
                    holder.getView(R.id.state_tv).setVisibility(View.GONE);
                }

                holder.setText(R.id.date_tv, OneDayPassListActivity.this.getResources().getString(R.string.card_date) + ": " + buyedCodesBean.getBindOn());
                holder.setText(R.id.code_tv, OneDayPassListActivity.this.getResources().getString(R.string.card_code) + ": " + buyedCodesBean.getCode());

                ImageView cardIv = holder.getView(R.id.card_iv);
                ImageUtil.loadImage("https://web.example/" + buyedCodesBean.getCardBagBCUrl(), cardIv, R.mipmap.default_package_card);


                // The card frame gets the screen width minus 16dp and a third of the screen
                // height. For example, a 1080×1920 px screen at density 3 gives 1080 − 48 = 1032
                // px wide and 640 px high.
                FrameLayout cardFl = holder.getView(R.id.card_fl);
                ViewGroup.LayoutParams lp = cardFl.getLayoutParams();
                lp.width = ScreenUtil.getScreenWidth(OneDayPassListActivity.this) - ScreenUtil.dip2px(OneDayPassListActivity.this, 16.0F);
                lp.height = ScreenUtil.getScreenHeight(OneDayPassListActivity.this) / 3;
                cardFl.setLayoutParams(lp);

                // The card parameter is final, so each row's listener captures its own card and
                // passes it under the key the detail screen reads.
                holder.setOnclickListener(R.id.card_fl, new ViewHolder.doOnclickListener() {
                    @Override
                    public void onclick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("mBuyedCodesBean", buyedCodesBean);
                        intent.setClass(OneDayPassListActivity.this, OneDayPassDetailActivity.class);
                        OneDayPassListActivity.this.startActivity(intent);
                    }
                });
            }

        };
        albumsListLl.setAdapter(adapter);
    }
}
