/*
 * List of album cards, received as a serialized list under the "getPPCodes" extra and shown
 * through a CommonAdapter. Tapping a card records its position and opens AlbumsDetailActivity for
 * that card. A successful delete there posts 0 on the "AlbumsListActivity" bus tag, which is
 * stored in type, and the next onResume removes the recorded position from the list and rebuilds
 * the view. The bus subscription lives from onCreate to onDestroy.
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
import com.welvaNex.mode.bean.PPCodesBean;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ScreenUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AlbumsListActivity extends BaseActivity {

    @BindView(R.id.albums_list_ll)
    ListView albumsListLl;

    private List<PPCodesBean> mPPCodesBeans;
    private CommonAdapter<PPCodesBean> mCommonAdapter;

    /**
     * -1 means no pending event; 0 means the card at selectPosition was deleted.
     */
    private int type = -1;
    private int selectPosition = -1;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_albums_layout);
        ButterKnife.bind(this);
        setTopTitle(R.string.albums_card);
        // Only records the value on the main thread; removal waits for onResume so it happens when
        // the list is visible again.
        subscription = RxBus.get().register("AlbumsListActivity", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        type = integer;
                    }
                });
        mPPCodesBeans = (List<PPCodesBean>) getIntent().getSerializableExtra("getPPCodes");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: tapping the third card sets selectPosition 2; after a delete type becomes 0,
        // and on return index 2 is removed and both markers reset to -1. If no position was
        // recorded, type stays 0 until a later resume.
        if (type == 0) {
            if (selectPosition < 0) {
                return;
            }
            mPPCodesBeans.remove(selectPosition);
            mCommonAdapter.refresh(mPPCodesBeans);
            // initView builds a new adapter over the shortened list, replacing the one just
            // refreshed.
            initView();
            type = -1;
            selectPosition = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from delivering to a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    private void initView() {
        // Without the extra no adapter is set, so the list stays empty.
        if (mPPCodesBeans == null) {
            return;
        }
        mCommonAdapter = new CommonAdapter<PPCodesBean>(this, mPPCodesBeans, R.layout.album_card_layout) {
            @Override
            public void convert(ViewHolder helper, final PPCodesBean item, final int position) {
                helper.setText(R.id.date_tv, getResources().getString(R.string.card_date) + ": " + item.getBindOn());
                helper.setText(R.id.code_tv, getResources().getString(R.string.card_code) + ": " + item.getCode());
                ImageView imageView = helper.getView(R.id.card_iv);
                ImageUtil.loadImage("https://web.snapshots.example/" + item.getCardBagPPUrl(), imageView, R.mipmap.default_package_card);
                helper.getView(R.id.card_mask_iv).setVisibility(View.GONE);
                helper.getView(R.id.state_tv).setVisibility(View.GONE);
                FrameLayout frameLayout = helper.getView(R.id.card_fl);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                // Each card spans the screen width minus 16dp and a third of the screen height;
                // for example, a 1080x1920 px screen at density 3 gives 1032 by 640 px.
                layoutParams.width = ScreenUtil.getScreenWidth(AlbumsListActivity.this) - ScreenUtil.dip2px(AlbumsListActivity.this, 16);
                layoutParams.height = ScreenUtil.getScreenHeight(AlbumsListActivity.this) / 3;
                frameLayout.setLayoutParams(layoutParams);
                helper.setOnclickListener(R.id.card_fl, new ViewHolder.doOnclickListener() {
                    @Override
                    public void onclick(View v) {
                        // The position is saved before opening the detail so onResume knows which
                        // row to remove if that card is deleted.
                        selectPosition = position;
                        Intent intent = new Intent();
                        intent.putExtra("mPPCodesBean", item);
                        intent.setClass(AlbumsListActivity.this, AlbumsDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        };
        albumsListLl.setAdapter(mCommonAdapter);
    }
}
