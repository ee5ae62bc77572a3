/*
 * Lets the user pick one album card on which to activate a pass code. onCreate reads the code from
 * the "oneDayPassCode" extra and loadData asks the server for the albums it can apply to; only
 * when that reply arrives does initView build the list. Tapping a row makes it the single selected
 * card, tracked both in each bean's selected flag and in selectPosition, and turns the top-right
 * buy text blue. Tapping buy sends the code with the chosen card's details, and on success tells
 * the albums screen through RxBus to refresh and opens the main screen.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.base.CommonAdapter;
import com.welvaNex.base.ViewHolder;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.AlbumsForActiveBean;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class SelectAlbumsListActivity extends BaseActivity {

    @BindView(R.id.albums_list_ll)
    ListView albumsListLl;
    /**
     * Created in initView, so it stays null until loadData's reply arrives.
     */
    private CommonAdapter<AlbumsForActiveBean.CustomerIdsBean> commonAdapter;
    private AlbumsForActiveBean mAlbumsMode;
    /**
     * -1 means no card is chosen; otherwise an index into getCustomerIds(), matching the one bean
     * whose selected flag is set.
     */
    private int selectPosition = -1;
    private String oneDayPassCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_albums_layout);
        ButterKnife.bind(this);

        setTopTitle(R.string.albums_card);
        setTopRightLayout(R.string.buy, false);

        oneDayPassCode = getIntent().getStringExtra("oneDayPassCode");

        loadData();
    }

    private void initView() {
        // Gray marks buy as unavailable; it is set before the null check so the text is gray even
        // when no data came back.
        getTopRightTextView().setTextColor(getResources().getColor(R.color.app_gray));

        // A reply that could not be parsed leaves the list with no adapter.
        if (mAlbumsMode == null) {
            return;
        }

        commonAdapter = new CommonAdapter<AlbumsForActiveBean.CustomerIdsBean>(this, mAlbumsMode.getCustomerIds(), R.layout.album_card_layout) {
            @Override
            public void convert(ViewHolder holder, AlbumsForActiveBean.CustomerIdsBean customerIdsBean, int position) {

                //set date
                String date = getResources().getString(R.string.card_date) + ": " + customerIdsBean.getShootOn();
                holder.setText(R.id.date_tv, date);

                //set code
                String code = getResources().getString(R.string.card_code) + ": " + customerIdsBean.getCode();
                holder.setText(R.id.code_tv, code);

                // Each row loads its card image from the card's path, with a default card image
                // while loading or on failure.
                ImageView iv = holder.getView(R.id.card_iv);

                String url = "https://web.snapmoments.example/" + customerIdsBean.getCardBagPPUrl();
                ImageUtil.loadImage(url, iv, R.mipmap.default_package_card);

                // This screen hides the card's mask and state label and always shows the select
                // icon.
                holder.getView(R.id.card_mask_iv).setVisibility(View.GONE);
                holder.getView(R.id.state_tv).setVisibility(View.GONE);

                FrameLayout fl = holder.getView(R.id.card_fl);
                ViewGroup.LayoutParams params = fl.getLayoutParams();
                // Card width is the screen width minus three 8dp gaps and the select icon's width.
                // For example, at density 3 on a 1080 px screen with a 60 px icon: 1080 - 72 - 60
                // = 948 px. The icon's width is its layout width, known before it is laid out.
                // Height is a third of the screen height.
                params.width = ScreenUtil.getScreenWidth(SelectAlbumsListActivity.this) - ScreenUtil.dip2px(SelectAlbumsListActivity.this, 8) * 3 - holder.getView(R.id.select_iv).getLayoutParams().width;
                // A third of the screen height, whatever the screen's orientation.
                params.height = ScreenUtil.getScreenHeight(SelectAlbumsListActivity.this) / 3;
                fl.setLayoutParams(params);

                ImageView selectIv = holder.getView(R.id.select_iv);
                selectIv.setVisibility(View.VISIBLE);
                // The icon mirrors the bean's selected flag, which the row click sets.
                if (customerIdsBean.isSelected()) {
                    selectIv.setImageResource(R.mipmap.icon_select_p);
                } else {
                    selectIv.setImageResource(R.mipmap.icon_select_n);
                }

            }
        };
        albumsListLl.setAdapter(commonAdapter);
        albumsListLl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAlbumsMode == null || mAlbumsMode.getCustomerIds() == null) {
                    return;
                }

                // One pass over every card: the tapped one toggles and each other one is cleared,
                // so at most one stays selected. Example: with card 1 selected, tapping card 3
                // clears 1 and selects 3; tapping 3 again clears it and sets selectPosition back
                // to -1.
                for (int j = 0; j < mAlbumsMode.getCustomerIds().size(); j++) {
                    AlbumsForActiveBean.CustomerIdsBean bean = mAlbumsMode.getCustomerIds().get(j);

                    if (j == position) {
                        if (bean.isSelected()) {
                            bean.setSelected(false);
                            selectPosition = -1;
                            getTopRightTextView().setTextColor(getResources().getColor(R.color.app_gray));
                        } else {
                            selectPosition = position;
                            bean.setSelected(true);
                            getTopRightTextView().setTextColor(getResources().getColor(R.color.app_blue));
                        }
                    } else {
                        bean.setSelected(false);
                    }
                }
                // Redraws the rows so the icons show the updated flags.
                commonAdapter.refresh(mAlbumsMode.getCustomerIds());
            }
        });
    }

    private void loadData() {
        // The dialog is hidden in both callbacks, so it closes on success and on failure.
        showPWProgressDialog();
        Map<String, Object> maps = new HashMap<>();
        maps.put("code", oneDayPassCode);
        HttpUtil.postCallback(this, "https://api.snapmoments.example/ai/card/getPPForPreActive", AlbumsForActiveBean.class, maps, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                dismissPWProgressDialog();
                // If the reply holds no object, mAlbumsMode is null and initView leaves the list
                // empty.
                mAlbumsMode = (AlbumsForActiveBean) obj;
                initView();
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                dismissPWProgressDialog();
            }
        });
    }

    @Override
    public void TopLeftViewClick(View v) {
        super.TopLeftViewClick(v);
        finishActivity();
    }

    @Override
    public void TopRightViewClick(View v) {
        super.TopRightViewClick(v);
        // Buy only proceeds once a card is selected; otherwise a prompt asks the user to choose.
        if (selectPosition >= 0) {
            activeCodeToUser();
        } else {
            showToast(R.string.please_select);
        }
    }


    /***
     * activate the card code for the selected album
     **/
    private void activeCodeToUser() {
        if (selectPosition >= 0 && mAlbumsMode != null && mAlbumsMode.getCustomerIds().size() > 0) {
            showPWProgressDialog();
            AlbumsForActiveBean.CustomerIdsBean bean = mAlbumsMode.getCustomerIds().get(selectPosition);
            Map<String, Object> maps = new HashMap<>();
            // The pass code goes as cardId and the chosen card's code as customerId, along with
            // its site and shooting date.
            maps.put("cardId", oneDayPassCode);
            maps.put("customerId", bean.getCode());
            maps.put("siteId", bean.getSiteId());
            maps.put("shootOn", bean.getShootOn());
            MyLog.i(maps.toString());
            // No response class is given, since only success or failure is used here.
            HttpUtil.postCallback(this, "https://api.snapmoments.example/ai/card/activeCodeToUser", null, maps, new HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    // On success the dialog closes, a confirmation shows, the albums screen is
                    // told to reload and the main screen opens.
                    dismissPWProgressDialog();
                    showToast(R.string.active_code_success);
                    RxBus.get().post("AlbumsFragment", 0);//去刷新我的iAlbum
                    startActivity(MainActivity.class);
                }

                @Override
                public void onFailure(int code) {
                    super.onFailure(code);
                    dismissPWProgressDialog();
                }
            });
        }
    }


}
