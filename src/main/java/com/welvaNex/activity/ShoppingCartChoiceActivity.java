/*
 * Shows the photos in a cart one at a time in a non-looping banner, loads the products sold for
 * their locations, and lets the user choose products for each photo while a running count and
 * total are kept. onCreate reads the customer entry from the extras and the photo list from the
 * application object; getProducts posts the distinct location ids and stores a private copy of
 * each matching product list in the shopping map, keyed by photo. Scrolling the banner goes
 * through setCurPosition to redraw the arrows and the product rows. Deleting a photo removes it
 * from both the map and the list, and getCountAndMoney recomputes the totals over the whole map
 * after every change. Pay hands the map to the application object and opens the detail screen; on
 * return, each product's pickup choice is cleared.
 */
package com.welvaNex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.adapter.ShoppingCartBannerViewHolder;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoBean;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.NumberUtil;
import com.welvaNex.view.ShoppingCartProductBuilder;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShoppingCartChoiceActivity extends BaseActivity {

    @BindView(R.id.scroll_left)
    ImageView scrollLeft;
    @BindView(R.id.scroll_right)
    ImageView scrollRight;
    @BindView(R.id.mybanner)
    MZBannerView myBanner;
    @BindView(R.id.product_count)
    TextView productCount;
    @BindView(R.id.product_totalmoney)
    TextView productTotalMoney;
    @BindView(R.id.product_content)
    LinearLayout productContent;
    @BindView(R.id.requestData)
    TextView requestData;
    @BindView(R.id.delete_product)
    TextView deleteProduct;
    @BindView(R.id.pay_shoppingCart)
    Button payShoppingCart;
    @BindView(R.id.post_icon)
    ImageView postIcon;
    private int requestCode = 10101;
    /**
     * Index in mPhotosBeanList of the page on screen; deleteItem and the arrow clicks read it, and
     * only setCurPosition writes it.
     */
    private int curPosition = 0;
    /**
     * Holds whatever list the application object returned, so the clear and remove calls in
     * deleteItem act on that same list.
     */
    private List<Photos.PhotosBean> mPhotosBeanList;
    /**
     * Stays false until one product response has been stored; until then updateProductPlug draws
     * nothing.
     */
    private AtomicBoolean hasGetProductPlug = new AtomicBoolean(false);
    //是否已有一日票
    private boolean hasOneDayPass = false;
    //记录用户是否要购买一日票
    private boolean wantBuyOneDayPass = false;
    /**
     * Maps each photo to its own product list; a photo with no matching location in the response
     * has no entry.
     */
    Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> shopping = new HashMap<>();
    private int scrollWidth = 0;
    private String siteId;
    /**
     * Makes the page listener refresh once even when the position is unchanged, as after a delete
     * that keeps the same index.
     */
    private boolean hasDeleteItem = false;
    /**
     * Results of the last getCountAndMoney run; pay does nothing while count is 0.
     */
    int count = 0;
    double money = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart_choice);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without the customer entry the screen cannot be built, so it closes at once.
        if (bundle != null && bundle.containsKey("customerIdsBean")) {//确保带入了有效的基础信息
            CardModel.CustomerIdsBean customerIdsBean = (CardModel.CustomerIdsBean) bundle.getSerializable("customerIdsBean");
            siteId = customerIdsBean.getSiteId();
            // A customer who may not pay is treated as already holding the one-day pass.
            hasOneDayPass = !customerIdsBean.isAllowPay();
            mPhotosBeanList = ((MyApp)getApplication()).getShoppingCart();
            if (mPhotosBeanList != null && mPhotosBeanList.size() > 0) {//保证购物车中有内容
                setTopTitle(R.string.shoppingCart_title);
                initBanner();
                getProducts();
                requestData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProducts();
                    }
                });
                deleteProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog();
                    }
                });
                payShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (count > 0) {
                            ((MyApp)getApplication()).setShoppingCartProducts(shopping);
                            Intent intent = new Intent(ShoppingCartChoiceActivity.this, ShoppingCartDetailActivity.class);
                            // Forwards the same extras, so the detail screen gets the customer
                            // entry too.
                            intent.putExtras(getIntent().getExtras());
                            startActivityForResult(intent, requestCode);
                        }
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen when the user returns to it and the cart list is empty or missing.
        if (mPhotosBeanList == null || mPhotosBeanList.size() <= 0) {
            finish();
        }
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // The listener keeps its own curPosition, separate from the field. It refreshes in
        // onPageScrolled only when the page differs from the last one it saw or a delete has just
        // happened. Because it starts at 0, the first page is never refreshed here, which is why
        // getProducts draws it directly.
        myBanner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int curPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //位置变化或删除照片后都需要刷新
                if (this.curPosition != position || hasDeleteItem) {
                    hasDeleteItem = false;
                    this.curPosition = position;
                    setCurPosition(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        myBanner.setPages(mPhotosBeanList, new MZHolderCreator<ShoppingCartBannerViewHolder>() {
            @Override
            public ShoppingCartBannerViewHolder createViewHolder() {
                return new ShoppingCartBannerViewHolder();
            }
        });
        myBanner.setIndicatorVisible(false);
        myBanner.setCanLoop(false);
        myBanner.pause();
        // Sets the arrows for the first page, since no scroll event has happened yet.
        updateScrollButton(curPosition);
    }

    /**
     * 删除提示框
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirm sits on the negative button and triggers the delete; cancel sits on the neutral
        // button and only closes the dialog.
        builder.setMessage(getString(R.string.shoppintCart_deleteMsg))
                .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteItem();
                    }
                }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 删除照片
     */
    private void deleteItem() {
        if (mPhotosBeanList != null) {
            // Removing the last photo would leave the banner empty, so the list is cleared and the
            // screen closes.
            if (mPhotosBeanList.size() == 1) {//只有一张照片,关闭购买界面
                mPhotosBeanList.clear();
                finish();
            } else {
                Photos.PhotosBean photosBean = mPhotosBeanList.get(curPosition);
                //获取此照片相关的商品列表
                List<ProductPhotoPlugBean> productList = shopping.get(photosBean);
                // If the removed photo carried a pass to be bought, the wish is dropped so the
                // other photos' digital items count again.
                if (productList != null && itemWantOneDayPass(productList)) {//是否有一日票需要重新判断
                    wantBuyOneDayPass = false;
                }
                shopping.remove(photosBean);
                mPhotosBeanList.remove(photosBean);

                //重新设置数据源
                myBanner.setPages(mPhotosBeanList, new MZHolderCreator<ShoppingCartBannerViewHolder>() {
                    @Override
                    public ShoppingCartBannerViewHolder createViewHolder() {
                        return new ShoppingCartBannerViewHolder();
                    }
                });
                // Set before setCurrentItem so that the listener redraws the products even if the
                // index stays the same.
                hasDeleteItem = true;//删除后强制刷新当前位置的商品
                //是否需要调整curPosition
                if (curPosition < mPhotosBeanList.size()) {
                    myBanner.setCurrentItem(curPosition);
                } else {
                    myBanner.setCurrentItem(curPosition - 1);
                }
                getCountAndMoney();
            }
        }
    }

    /**
     * 设置当前需要进行的位置
     */
    private void setCurPosition(int curPosition) {
        // The only place the field changes; arrows and product rows always follow it.
        this.curPosition = curPosition;
        updateScrollButton(curPosition);
        updateProductPlug(curPosition);
    }

    //向前后滚动轮播图按钮的点击事件
    private View.OnClickListener scrollButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view needs a tag; any tag other than "left" scrolls forward.
            if (v.getTag().toString().equals("left")) {//向前滚动
                myBanner.setCurrentItem(curPosition - 1);
            } else {//向后滚动
                myBanner.setCurrentItem(curPosition + 1);
            }
        }
    };

    /**
     * 更新轮播图箭头
     */
    private void updateScrollButton(int position) {
        // A disabled arrow gets no listener as well as the grey image, so a click cannot move past
        // either end.
        if (position == 0) {
            scrollLeft.setOnClickListener(null);
            scrollLeft.setImageResource(R.drawable.left_arrow_disable);
        } else {
            scrollLeft.setOnClickListener(scrollButtonClick);
            scrollLeft.setImageResource(R.drawable.left_arrow_enable);
        }

        // With one photo, position 0 is also the last one, so both arrows are disabled.
        if (position == mPhotosBeanList.size() - 1) {
            scrollRight.setOnClickListener(null);
            scrollRight.setImageResource(R.drawable.right_arrow_disable);
        } else {
            scrollRight.setOnClickListener(scrollButtonClick);
            scrollRight.setImageResource(R.drawable.right_arrow_enable);
        }
    }

    /**
     * 更新用户选购的商品
     */
    private void updateProductPlug(int position) {
        if (hasGetProductPlug.get()) {//商品列表成功获得时方能展示内容
            // A new builder is made on each call with the pass flags as they are now, and it draws
            // the rows for one photo into productContent.
            ShoppingCartProductBuilder builder = new ShoppingCartProductBuilder(this, productContent, hasOneDayPass, wantBuyOneDayPass);
            Photos.PhotosBean photosBean = mPhotosBeanList.get(position);
            // Passes the photo's list as stored, which is null for a photo that matched no
            // location.
            builder.showProduct(photosBean, shopping.get(photosBean), new ShoppingCartProductBuilder.ItemChangeListener() {
                @Override
                public void itemChanged() {
                    //商品数量修改后更新总金额及购买数量
                    getCountAndMoney();
                }

                @Override
                public void wantBuyOneDayPass(boolean wantBuy) {
                    // Only stores the wish; the totals use it the next time getCountAndMoney runs.
                    wantBuyOneDayPass = wantBuy;
                }
            });
            // Any error from the guide is swallowed, so the product rows stay on screen.
            try {
                //展示引导页
                showGuild(builder.getFirstItem());
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * 获取照片的商品数据
     */
    private void getProducts() {

        // Both callbacks dismiss this dialog before they do anything else.
        showPWProgressDialog();
        JSONArray locationArray = new JSONArray();
        // Sends each location once: photos at A, A and B send ["A","B"].
        for (int i = 0; i < mPhotosBeanList.size(); i++) {
            Photos.PhotosBean photosBean = mPhotosBeanList.get(i);
            if (!locationArray.contains(photosBean.getLocationId())) {
                //不存在重复的locationId时才添加
                locationArray.add(photosBean.getLocationId());
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", siteId);
        // The ids are sent as JSON text inside a single form field.
        params.put("locationIds", locationArray.toJSONString());
        params.put("lg", AppUtil.formatLanguage());
        HttpUtil.postCallback(this, "https://api.photo-service.example/ai/product/getProductsByLocIds", ProductPhotoBean.class, params, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                dismissPWProgressDialog();
                List<ProductPhotoBean> productPhotoBeanList = (List<ProductPhotoBean>) response;
                //返回了商品数据
                if (productPhotoBeanList != null && productPhotoBeanList.size() > 0) {
                    for (int i = 0; i < mPhotosBeanList.size(); i++) {
                        Photos.PhotosBean photosBean = mPhotosBeanList.get(i);
                        for (int j = 0; j < productPhotoBeanList.size(); j++) {
                            ProductPhotoBean productPhotoBean = productPhotoBeanList.get(j);
                            productPhotoBean.getLocationId();
                            // A match is a response location that contains the photo's location.
                            // The entry keeps all its locations, so photos at its other locations
                            // match it too; a later match overwrites an earlier one.
                            if (productPhotoBean.getLocationId().contains(photosBean.getLocationId())) {
                                //有包含的状态
                                // Each photo gets its own copies, so buy counts set on one photo
                                // do not change another photo with the same location.
                                List<ProductPhotoPlugBean> list = deepCopyList(productPhotoBean.getProList());
                                shopping.put(photosBean, list);
                            }
                        }
                    }
                    //执行到这步说明已经取得了商品数据
                    hasGetProductPlug.set(true);
                    // The fresh lists hold no choice yet, so the pass wish and the totals start again.
                    wantBuyOneDayPass = false;
                    getCountAndMoney();
                    // Draws the current page directly, because the page listener reacts only to
                    // scrolling.
                    updateProductPlug(curPosition);
                } else {
                    tryAgain();
                }
            }

            @Override
            public void onFailure(int status) {
                super.onFailure(status);
                dismissPWProgressDialog();
                tryAgain();
            }

            // The retry refetches every location; entries already in the map stay until a new
            // match overwrites them.
            private void tryAgain() {
                loadFailDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getProducts();
                    }
                });
            }
        });
    }

    /**
     * 深copy
     */
    private List<ProductPhotoPlugBean> deepCopyList(List<ProductPhotoPlugBean> list) {
        // A null list stays null, so the photo's entry is stored as null.
        if (list == null) return null;
        List<ProductPhotoPlugBean> listClone = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each item is written to fastjson text and read back, so the copy keeps only the
            // properties fastjson writes and reads.
            listClone.add(JSON.parseObject(JSON.toJSONString(list.get(i)), ProductPhotoPlugBean.class));
        }
        return listClone;
    }

    /**
     * 获取购买的商品项和总价格
     */
    private void getCountAndMoney() {
        // Reset so that every call counts from scratch over all photos in the map.
        count = 0;
        money = 0;
        Iterator<Photos.PhotosBean> it = shopping.keySet().iterator();
        // Ends up as the currency of the last item visited. The default shows only if every list
        // is empty or there are none, and the labels then show 0.
        String currencySign = "￥ ";
        while (it.hasNext()) {
            List<ProductPhotoPlugBean> productPhotoPlugBeans = shopping.get(it.next());
            for (int i = 0; i < productPhotoPlugBeans.size(); i++) {
                ProductPhotoPlugBean productPhotoPlugBean = productPhotoPlugBeans.get(i);
                currencySign = productPhotoPlugBean.getCurrency();
                // When the pass is held or wanted, digital photo and video counts are set to 0 in
                // the stored lists, so that choice is lost. Example: two photos, each with one
                // digital photo at 5 and two prints at 10, give count 6 and money 50 without the
                // pass, and count 4 and money 40 with it.
                if (productPhotoPlugBean.getProType().equals("DigitalPhoto") || productPhotoPlugBean.getProType().equals("DigitalVideo")) {
                    if (hasOneDayPass || wantBuyOneDayPass) {//有一日票,忽略视频照片
                        productPhotoPlugBean.setBuyCount(0);
                    } else {
                        count += productPhotoPlugBean.getBuyCount();
                        // The price object is turned into a double with doubleValue before it is
                        // multiplied.
                        money += (productPhotoPlugBean.getBuyCount() * productPhotoPlugBean.getPrice().doubleValue());
                    }
                } else {
                    count += productPhotoPlugBean.getBuyCount();
                    money += (productPhotoPlugBean.getBuyCount() * productPhotoPlugBean.getPrice().doubleValue());
                }
            }
        }
        //更新数据
        productCount.setText(Integer.toString(count));
        productTotalMoney.setText(NumberUtil.getCurreny(currencySign) + NumberUtil.getNumber(money, true));
    }

    /**
     * 判断item中是否有要购买的一日票
     */
    private boolean itemWantOneDayPass(List<ProductPhotoPlugBean> itemPlugBeans) {
        // True only for a "OneDayPass" item with a buy count above 0; an empty list gives false.
        for (int i = 0; i < itemPlugBeans.size(); i++) {
            ProductPhotoPlugBean productPhotoPlugBean = itemPlugBeans.get(i);
            if (productPhotoPlugBean.getProType().equals("OneDayPass") && productPhotoPlugBean.getBuyCount() > 0) {//有一日票并且要购买
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //需要遍历所有的shopping,将所有商品的pickUpType选择重置为0
        if (shopping.size() > 0) {
            for (List<ProductPhotoPlugBean> list : shopping.values()) {
                for (int i = 0; i < list.size(); i++) {
                    ProductPhotoPlugBean productPhotoPlugBean = list.get(i);
                    productPhotoPlugBean.setChoicePickUpType(0);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Every close, including the early ones in onCreate, reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 显示引导页
     */
    private void showGuild(View productView) {
        // The first time, page one highlights postIcon and page two the first product row if one
        // exists. "GuildShopping_Add" records whether page two was shown, so a later call with a
        // product row shows only that page. Both flags are saved before show, so a guide that
        // fails to appear is not tried again.
        if (!getGuildState("GuildShopping_ALL")) {//第一步
            setGuildState("GuildShopping_ALL", true);
            Builder guideBuilder = NewbieGuide.with(this);
            guideBuilder.setLabel("Guide_Shopping")//设置引导层标示
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(postIcon)//设置要高亮的区域
                            .setLayoutRes(R.layout.guide_shoppingcart_1, R.id.shoppingcart1_dismissview));
            if (productView != null) {
                guideBuilder.addGuidePage(GuidePage.newInstance()
                        .addHighLight(productView)//设置要高亮的区域
                        .setLayoutRes(R.layout.guide_shoppingcart_2, R.id.shoppingcart2_dismissview));
                setGuildState("GuildShopping_Add", true);
            } else {
                setGuildState("GuildShopping_Add", false);
            }
            guideBuilder.show();
        } else if (!getGuildState("GuildShopping_Add") && productView != null) {//添加产品
            setGuildState("GuildShopping_Add", true);
            Builder guideBuilder = NewbieGuide.with(this);
            guideBuilder.setLabel("Guide_Photos_Shopping");
            guideBuilder.addGuidePage(GuidePage.newInstance()
                    .addHighLight(productView)//设置要高亮的区域
                    .setLayoutRes(R.layout.guide_shoppingcart_2, R.id.shoppingcart2_dismissview));
            guideBuilder.show();
        }
    }
}
