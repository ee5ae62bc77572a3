/*
 * Shows the per-photo breakdown of the app-wide shopping cart before checkout. onCreate needs a
 * serializable "customerIdsBean" extra. filterProducts then reads the cart list and product map
 * held by MyApp and keeps only photos whose bought products cost more than zero, filling mPhotos,
 * mShoppingCartProducts and moneyByPhoto. initRecyclerView hands those three collections to
 * ShoppingCartDetailAdapter. The button forwards the same extras to the address screen when any
 * kept product is to be mailed, and otherwise straight to order submission.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.adapter.ShoppingCartDetailAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartDetailActivity extends BaseActivity {
    @BindView(R.id.shoppingdetail_btn)
    Button shoppingDetailBtn;
    /**
     * Read from the customerIdsBean extra and passed on to the adapter together with the two maps.
     */
    private String aboutUsage;
    /**
     * Maps each kept photo to its full product list, including entries with a zero count. Only
     * filterProducts fills it; hasPostProduct and the adapter read it.
     */
    private Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> mShoppingCartProducts = new HashMap<>();
    /**
     * Maps each kept photo to the sum of price times buy count over its products, which is always
     * greater than zero.
     */
    private Map<Photos.PhotosBean, Double> moneyByPhoto = new HashMap<>();
    @BindView(R.id.rc_view)
    RecyclerView rcView;
    /**
     * Kept photos in cart order. This list is the adapter's data, so it must be filled before
     * initRecyclerView, as onCreate does.
     */
    private List<Photos.PhotosBean> mPhotos = new ArrayList<>();
    private ShoppingCartDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart_detail);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without this extra there is nothing to price or forward, so the screen closes at once.
        if (bundle == null || !bundle.containsKey("customerIdsBean")) {
            finish();
            return;
        }
        CardModel.CustomerIdsBean customerIdsBean = (CardModel.CustomerIdsBean) bundle.getSerializable("customerIdsBean");
        aboutUsage = customerIdsBean.getAboutUsage();
        setTopTitle(R.string.shoppingdetail_title);
        // filterProducts must run before initRecyclerView, because the adapter receives these
        // collections and shows whatever they hold.
        filterProducts();
        initRecyclerView();
        shoppingDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApp) getApplication()).setAddress(null);
                if (hasPostProduct()) {//有配送产品，校验收货信息
                    Intent intent = new Intent(ShoppingCartDetailActivity.this, ShoppingCartAddressActivity.class);
                    // Forwards the whole extras bundle, so the next screen finds the
                    // customerIdsBean key it also requires.
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(ShoppingCartDetailActivity.this, ShoppingSubmitOrderActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                }
            }
        });
        // Any error while showing the guide is swallowed, so it cannot stop the screen from
        // opening.
        try {
            showGuild();
        } catch (Throwable throwable) {
        }

    }

    private void initRecyclerView() {
        adapter = new ShoppingCartDetailAdapter(R.layout.adapter_shoppingcart_detail, mPhotos, this);
        adapter.setPlugMessage(mShoppingCartProducts, moneyByPhoto, aboutUsage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(adapter);
        rcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Builds the three collections from MyApp's cart, and a missing or empty cart list or product
     * map closes the screen. For each photo, its product list is looked up in the map and summed
     * as price times buy count, skipping counts of zero or less. For example, products at 2.5 x 3
     * and 4.0 x 0 give 7.5, so the photo is kept with 7.5. A photo whose counts are all zero sums
     * to 0 and is left out.
     */
    private void filterProducts() {

        List<Photos.PhotosBean> lstPhotos = ((MyApp) getApplication()).getShoppingCart();
        Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> lstProducts = ((MyApp) getApplication()).getShoppingCartProducts();
        if (lstPhotos != null && lstPhotos.size() > 0 &&
                lstProducts != null && lstProducts.size() > 0) {

        } else {
            finish();
            return;
        }

        for (int i = 0; i < lstPhotos.size(); i++) {
            Photos.PhotosBean photosBean = lstPhotos.get(i);
            //照片，有可能已删除
            if (photosBean == null) {
                continue;
            }
            List<ProductPhotoPlugBean> lstProdoctByPhoto = lstProducts.get(photosBean);
            //产品,有可能已删除
            if (lstProdoctByPhoto == null || lstProdoctByPhoto.size() <= 0) continue;

            double productMoney = 0;
            for (int j = 0; j < lstProdoctByPhoto.size(); j++) {
                ProductPhotoPlugBean productPhotoPlugBean = lstProdoctByPhoto.get(j);
                if (productPhotoPlugBean.getBuyCount() > 0) {
                    // The price is taken through doubleValue(), so the running total is a double.
                    productMoney += productPhotoPlugBean.getPrice().doubleValue() * productPhotoPlugBean.getBuyCount();
                }
            }
            if (productMoney > 0) {
                mPhotos.add(photosBean);
                mShoppingCartProducts.put(photosBean, lstProdoctByPhoto);
                moneyByPhoto.put(photosBean, productMoney);
            }
        }
    }

    /**
     * 购物车中是否有配送产品
     *
     * @return true or false
     */
    private boolean hasPostProduct() {
        // Scans only the kept photos and returns at the first product with a positive count whose
        // chosen pickup type is 2. A zero-count product never counts, even when marked 2.
        for (int i = 0; i < mPhotos.size(); i++) {
            Photos.PhotosBean photosBean = mPhotos.get(i);
            if (photosBean == null) continue;
            List<ProductPhotoPlugBean> lstProdoctByPhoto = mShoppingCartProducts.get(photosBean);
            if (lstProdoctByPhoto == null || lstProdoctByPhoto.size() <= 0) continue;

            for (int j = 0; j < lstProdoctByPhoto.size(); j++) {
                ProductPhotoPlugBean productPhotoPlugBean = lstProdoctByPhoto.get(j);
                //邮寄， 产品数量，选择的取货方式， 1 自取， 2，外寄
                if (productPhotoPlugBean.getBuyCount() > 0 && productPhotoPlugBean.getChoicePickUpType() == 2) {

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // finish() afterwards goes through the override below, which sets RESULT_OK.
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Sets RESULT_OK on every close, including the early exits in onCreate and filterProducts,
        // so a caller waiting for a result always receives OK.
        setResult(RESULT_OK);
        super.finish();
    }

    public void showGuild() {
        // Does nothing until initRecyclerView has created the adapter.
        if (adapter == null) {
            return;
        }
        // Shows a single guide page from guide_shoppingdetail_1, and the view
        // guilddetail_dismissview closes it.
        NewbieGuide.with(this)
                .setLabel("Guide_Shoppingdetail_98")//这里是唯一标识，用以保存用户是否已经看过，默认情况下，同一个页面不再出现
                .addGuidePage(GuidePage.newInstance()
                                .setLayoutRes(R.layout.guide_shoppingdetail_1, R.id.guilddetail_dismissview)
                )
                .show();
    }
}
