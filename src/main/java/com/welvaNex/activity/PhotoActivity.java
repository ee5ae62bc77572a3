/*
 * Shows a customer's photos in a two-page pager, with personal photos at index 0 and shared photos
 * at index 1, driven by a customer bean passed in the launching intent. initView builds the pages
 * and a custom tab row. Tab taps and page swipes keep each other in step, and both lead to
 * updateBottom, which lays out the pay, shopping-cart and action bars from curPosition and the
 * bean's buy permissions. Bottom-bar clicks either open PhotoSelectActivity with a select type and
 * action code, post an order and open checkout, or pass selection and cart state to the personal
 * page.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.google.android.material.tabs.TabLayout;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.fragment.PhotoFragment;
import com.welvaNex.fragment.SharedFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.view.NavigationTabStrip;
import com.welvaNex.view.TabLayoutItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * showToast, the progress dialog helpers, getGuildState/setGuildState and finishActivity are not
 * declared here, so they come from BaseActivity.
 */
public class PhotoActivity extends BaseActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null until after
     * setContentView and bind have run.
     */
    @BindView(R.id.myTabLayout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.back_iv)
    ImageView topLeftIv;
    @BindView(R.id.pay_shoppingCart)
    TextView payShoppingCart;
    @BindView(R.id.pay_selectCount)
    TextView paySelectCount;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.download_tv)
    TextView downloadTv;
    @BindView(R.id.share_tv)
    TextView shareTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.action_iv)
    TextView actionIv;
    @BindView(R.id.pay_ll)
    RelativeLayout payLl;
    @BindView(R.id.navigation_tab_strip)
    NavigationTabStrip navigationTabStrip;
    @BindView(R.id.select_content)
    LinearLayout selectContent;
    @BindView(R.id.select_all)
    TextView selectAll;
    @BindView(R.id.select_buyed)
    TextView selectBuyed;
    @BindView(R.id.select_unbuy)
    TextView selectUnbuy;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;

    /**
     * 0 means the personal page and 1 the shared page. It starts from the bean's type, then
     * follows tab selection, and updateBottom, the click handlers and backClick all read it.
     */
    private int curPosition = 0;//当前页数
    /**
     * The list order is the page index: the personal fragment goes in first and the shared one
     * second, matching the two tabs added in initView.
     */
    private List<Fragment> fragmentList;
    private CardModel.CustomerIdsBean customerIdsBean;
    /**
     * Filled either by onAttachFragment when pages are restored or by initView. Most callers check
     * it for null before use.
     */
    PhotoFragment photoFragment = null;
    SharedFragment sharedFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_layout);
        ButterKnife.bind(this);

        // The bean may be absent. initView then stops before building anything, and the click
        // handlers that check it do nothing.
        customerIdsBean = (CardModel.CustomerIdsBean) getIntent().getSerializableExtra("customerIdsBean");

        initView();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // After the screen is recreated the system restores both pages before initView runs, and
        // the pager shows those: they are the ones this screen talks to.
        if (fragment instanceof PhotoFragment) {
            photoFragment = (PhotoFragment) fragment;
        } else if (fragment instanceof SharedFragment) {
            sharedFragment = (SharedFragment) fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e("onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces whatever the two cache keys hold with empty lists once the screen is destroyed.
        ACache.get(this).put("photosCache", new ArrayList<String>());
        ACache.get(this).put("sharePhotosCache", new ArrayList<String>());

    }

    //初始化VIEW
    private void initView() {
        fragmentList = new ArrayList<>();
        // With no bean, the pager gets no adapter, no tabs are added and curSelected stays null.
        if (customerIdsBean == null) {
            return;
        }
        // A page is created only when onAttachFragment has not already supplied one.
        if (photoFragment == null) photoFragment = new PhotoFragment(PhotoActivity.this, customerIdsBean);
        if (sharedFragment == null) sharedFragment = new SharedFragment(PhotoActivity.this, customerIdsBean);
        fragmentList.add(photoFragment);
        fragmentList.add(sharedFragment);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which calls updateBottom. That method
                // skips setCurrentItem because the pager is already on this page, so the guard
                // here and the one there stop a swipe from looping.
                if (tabLayout.getSelectedTabPosition() != position) {

                    tabLayout.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        personalItem = new TabLayoutItem(PhotoActivity.this);
        // The personal item starts selected (true). Its callback shows or hides the filter row
        // selectContent. The shared item gets no callback.
        personalItem.init(0, getResources().getString(R.string.presonal), true, new TabLayoutItem.TabLayoutReSelectedListener() {
            @Override
            public void reSelectedListener(boolean isSelected) {
                if (isSelected) {
                    selectContent.setVisibility(View.VISIBLE);
                } else {
                    selectContent.setVisibility(View.GONE);
                }
            }
        });
        TabLayoutItem sharedItem = new TabLayoutItem(PhotoActivity.this);
        sharedItem.init(1, getResources().getString(R.string.shared), false, null);

        // The bean's type picks the starting page, for example 1 opens on the shared tab.
        curPosition = customerIdsBean.getType();
        tabLayout.addTab(tabLayout.newTab().setCustomView(personalItem));
        tabLayout.addTab(tabLayout.newTab().setCustomView(sharedItem));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_blue));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab here has a TabLayoutItem as its custom view, so the cast holds. The
                // null check covers a tab without one.
                TabLayoutItem item = (TabLayoutItem) tab.getCustomView();
                if (item == null)
                    return;
                // Setting curPosition before updateBottom lets the pager and the bottom bars
                // follow the tapped tab.
                Log.e("PhotoActivity", "tabSelected :" + item.getPosition());
                item.setItemSelected(true);
                curPosition = item.getPosition();
                updateBottom();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabLayoutItem item = (TabLayoutItem) tab.getCustomView();
                if (item == null)
                    return;
                item.setItemSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TabLayoutItem item = (TabLayoutItem) tab.getCustomView();
                if (item == null)
                    return;
                // Reselecting is left to the item. For the personal tab this reaches the callback
                // given in init, which toggles the filter row.
                item.setItemReSelected();

            }
        });
        // TabLayout selects the first tab it is given, and that happens before the listener above
        // is attached, so for page 0 the listener never fires and updateBottom must be called
        // directly. For page 1, selecting the tab runs the listener, which calls updateBottom.
        if (curPosition == 0) {
            updateBottom();
        } else {
            tabLayout.getTabAt(curPosition).select();
        }
        // The "all" filter starts as current, so tapping it again returns early in setSelect.
        curSelected = selectAll;
    }

    //更新下边菜单
    private void updateBottom() {

        // Moves the pager when the tab changed first. For example, a tab tap to index 1 while the
        // pager shows 0 calls setCurrentItem(1).
        if (viewPager.getCurrentItem() != curPosition) {
            viewPager.setCurrentItem(curPosition);
        }

        if (curPosition == 1) {
            payLl.setVisibility(View.GONE);
            actionLl.setVisibility(View.GONE);
        } else {
            // Trace for page 0: with pay allowed but no entity buy, the pay bar shows with the pay
            // button and no cart. With entity buy allowed, the cart shows and the button hides,
            // whatever isAllowPay says. With neither, both bars hide.
            if (customerIdsBean.isAllowPay() || customerIdsBean.allowEntityBuy()) {
                payLl.setVisibility(View.VISIBLE);
                actionLl.setVisibility(View.GONE);
                if (customerIdsBean.allowEntityBuy()) {
                    payShoppingCart.setVisibility(View.VISIBLE);
                    payBtn.setVisibility(View.GONE);
                } else {
                    payShoppingCart.setVisibility(View.GONE);
                    payBtn.setVisibility(View.VISIBLE);
                }
            } else {
                payLl.setVisibility(View.GONE);
                actionLl.setVisibility(View.GONE);
            }
            // Any error while starting the guide is caught, so the delete-button styling below
            // still runs.
            try {
                showGuide2();
            } catch (Throwable error) {

            }
        }


        // The delete button is blue with delete_n on the personal page and gray with delete_p on
        // the shared page, where the delete click does nothing. setCompoundDrawables draws with
        // the drawable's own bounds, so they are set to its intrinsic size first.
        if (curPosition == 0) {
            deleteTv.setTextColor(getResources().getColor(R.color.app_blue));
            Drawable d = getResources().getDrawable(R.drawable.delete_n);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            deleteTv.setCompoundDrawables(null, d, null, null);
        } else {
            deleteTv.setTextColor(getResources().getColor(R.color.app_gray));
            Drawable d = getResources().getDrawable(R.drawable.delete_p);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            deleteTv.setCompoundDrawables(null, d, null, null);
        }
    }

    TextView curSelected;

    TabLayoutItem personalItem;

    @OnClick({R.id.back_iv, R.id.share_tv, R.id.download_tv, R.id.action_iv, R.id.pay_btn,
            R.id.delete_tv, R.id.pay_shoppingCart, R.id.select_all, R.id.select_buyed, R.id.select_unbuy})
    public void onViewClicked(View view) {
        // Every case routes on the clicked view's id. Share, delete and download all open
        // PhotoSelectActivity and differ only in the extras they pass.
        switch (view.getId()) {
            case R.id.back_iv://返回
                backClick();
                break;
            case R.id.share_tv://分享
                if (customerIdsBean == null) return;
                Intent shareIntent = new Intent(PhotoActivity.this, PhotoSelectActivity.class);
                // The select type follows the current tab. Share and download send the same pair
                // of values and differ only in actionType.
                if (curPosition == 1)
                    shareIntent.putExtra("selectType", 9999);
                else
                    shareIntent.putExtra("selectType", 8888);
                shareIntent.putExtra("PPCode", customerIdsBean.getCode());
                shareIntent.putExtra("actionType", 3);
                startActivity(shareIntent);
                break;
            case R.id.delete_tv://删除
                if (customerIdsBean == null)
                    return;
                // Delete is only offered for the personal page.
                if (curPosition == 1) return;
                Intent deleteIntent = new Intent(PhotoActivity.this, PhotoSelectActivity.class);
                deleteIntent.putExtra("selectType", 8888);
                deleteIntent.putExtra("PPCode", customerIdsBean.getCode());
                deleteIntent.putExtra("actionType", 4);
                startActivity(deleteIntent);
                break;
            case R.id.download_tv://下载
                if (customerIdsBean == null)
                    return;
                Intent downloadIntent = new Intent(PhotoActivity.this, PhotoSelectActivity.class);
                if (curPosition == 1)
                    downloadIntent.putExtra("selectType", 9999);
                else
                    downloadIntent.putExtra("selectType", 8888);
                downloadIntent.putExtra("PPCode", customerIdsBean.getCode());
                downloadIntent.putExtra("actionType", 2);
                startActivity(downloadIntent);
                break;
            case R.id.pay_btn://购买
                // An offline-only bean gets a toast instead of an order request.
                if (customerIdsBean.isOfflineOnly()) {
                    showToast(R.string.only_offline_buy);
                } else {
                    createOrder();
                }
                break;
            case R.id.pay_shoppingCart:
                // The cart view's tag is a two-state switch. "selectPhoto" asks the fragment to
                // enter cart mode, and any other tag hands the bean to the fragment's
                // shoppingCart.
                if (view.getTag().toString().equals("selectPhoto")) {
                    // The fragment's return value decides the switch. On success the label
                    // changes, the counter appears at "0" and the tag becomes "shoppingCart".
                    // updateSelectCount can then change the counter.
                    if (photoFragment.updateShoppingCartState(true)) {
                        ((TextView) view).setText(R.string.shoppingCart);
                        paySelectCount.setVisibility(View.VISIBLE);
                        paySelectCount.setText("0");
                        view.setTag("shoppingCart");
                    }
                } else {
                    if (photoFragment != null)
                        photoFragment.shoppingCart(customerIdsBean);
                }
                break;
            case R.id.action_iv:
                if (customerIdsBean == null)
                    return;
                // When the pay bar is not shown (neither paying nor entity buying is allowed, as
                // in updateBottom) or the shared tab is showing, it stays hidden and only the
                // action bar toggles. Otherwise the two bars swap places, and the fragment is told
                // whether management mode is on.
                if ((!customerIdsBean.isAllowPay() && !customerIdsBean.allowEntityBuy()) || curPosition == 1) {
                    payLl.setVisibility(View.GONE);
                    if (actionLl.getVisibility() == View.VISIBLE) {
                        actionLl.setVisibility(View.GONE);
                    } else {
                        actionLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (actionLl.getVisibility() == View.VISIBLE) {
                        payLl.setVisibility(View.VISIBLE);
                        actionLl.setVisibility(View.GONE);
                        if (photoFragment != null)
                            photoFragment.managerClicked(false);
                    } else {
                        payLl.setVisibility(View.GONE);
                        actionLl.setVisibility(View.VISIBLE);
                        if (photoFragment != null)
                            photoFragment.managerClicked(true);
                    }
                }
                break;
            case R.id.select_all:
                setSelect(R.id.select_all);
                break;
            case R.id.select_buyed:
                setSelect(R.id.select_buyed);
                break;
            case R.id.select_unbuy:
                setSelect(R.id.select_unbuy);
                break;
        }
    }

    /**
     * Restores the old filter's look, highlights the new one and tells the personal page which
     * filter to apply. Tapping the current filter does nothing.
     */
    private void setSelect(int id) {
        if (curSelected != null) {
            if (id == curSelected.getId()) return;
            curSelected.setBackgroundResource(R.drawable.btn_radius_selected3);
            curSelected.setTextColor(getResources().getColor(R.color.blue));
        }
        curSelected = findViewById(id);

        curSelected.setBackgroundResource(R.drawable.btn_radius_selected2);
        curSelected.setTextColor(getResources().getColor(R.color.white));
        // Filter ids map to types: all → 0, buyed → 1, unbuy → 2. For example, a tap on
        // select_unbuy passes 2 to updateSelectType.
        int type = 0;
        if (id == R.id.select_buyed)
            type = 1;
        else if (id == R.id.select_unbuy)
            type = 2;

        photoFragment.updateSelectType(type);

    }

    /**
     * Writes the count as decimal text into the counter beside the cart button. For example, 3
     * becomes "3".
     */
    public void updateSelectCount(int count) {
        paySelectCount.setText(Integer.toString(count));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code refreshes the personal page's cart. Other results are left to the
        // superclass.
        if (requestCode == 10100) {
            if (photoFragment != null)
                photoFragment.refushShoppingCart();
        }
    }

    public void createOrder() {
        if (customerIdsBean == null) return;
        showPWProgressDialog();
        // Builds a single-item request (count 1) for the bean's code, bind date and site. The
        // literal type, terminal and sys values are sent as they stand.
        Map<String, Object> params = new HashMap<>();
        params.put("type", "OneDayPass");
        params.put("PPCode", customerIdsBean.getCode());
        params.put("date", customerIdsBean.getBindOn());
        params.put("proId", "");
        params.put("count", 1);
        params.put("siteId", customerIdsBean.getSiteId());
        params.put("terminal", "01");
        params.put("sys", "02");
        MyLog.e(params.toString());
        HttpUtil.postCallback(PhotoActivity.this, "https://api.photoservice.example/ai/order/createOrder", OrderModel.class, params, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                OrderModel orderModel = (OrderModel) result;
                // A null result skips checkout but still closes the dialog. Both callbacks dismiss
                // it, so it never stays open after the request ends.
                if (orderModel != null) {

                    Intent intent = new Intent();
                    intent.putExtra("orderModel", orderModel);
                    intent.setClass(PhotoActivity.this, CheckOutActivity.class);
                    startActivity(intent);
                }
                dismissPWProgressDialog();
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                dismissPWProgressDialog();
            }
        });
    }

    public void showGuide2() {
        // Bound to the main looper, so the guide is built and shown on the UI thread even though
        // the message is sent from the polling thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Two stored flags keep the guide from repeating. On the first visit it shows the
                // personal-tab page, plus a cart page only when the cart and pay bar are both
                // visible, and records whether that cart page was shown.
                if (!getGuildState("GuildPhoto_ALL")) {
                    setGuildState("GuildPhoto_ALL", true);
                    Builder builder = NewbieGuide.with(PhotoActivity.this);
                    builder.setLabel("Guide_Photos")//指定页面标记，用于过滤（同一个页面只显示一次等）
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(personalItem)
                                    .setLayoutRes(R.layout.guide_photos_1, R.id.photos1_dismissview));

                    // Trace: a first visit without entity buy stores ALL = true and SHOPPING =
                    // false. A later visit where the cart is visible then takes the branch below
                    // and shows the cart page alone, once.
                    if (payShoppingCart.getVisibility() == View.VISIBLE && payLl.getVisibility() == View.VISIBLE) {
                        builder.addGuidePage(GuidePage.newInstance()
                                .addHighLight(payShoppingCart)
                                .setLayoutRes(R.layout.guide_photos_2, R.id.photos2_dismissview));
                        setGuildState("GuildPhoto_SHOPPING", true);
                    } else {
                        setGuildState("GuildPhoto_SHOPPING", false);
                    }
                    builder.show();
                } else if (!getGuildState("GuildPhoto_SHOPPING")) {
                    if (payShoppingCart.getVisibility() == View.VISIBLE && payLl.getVisibility() == View.VISIBLE) {
                        setGuildState("GuildPhoto_SHOPPING", true);
                        Builder builder = NewbieGuide.with(PhotoActivity.this);
                        builder.setLabel("Guide_Photos_Shopping");
                        builder.addGuidePage(GuidePage.newInstance()
                                .addHighLight(payShoppingCart)
                                .setLayoutRes(R.layout.guide_photos_2));
                        builder.show();
                    }
                }
            }
        };
        // Sleeps before the first check, so the guide waits at least one second. It polls for as
        // long as the screen lives, and an interrupt is only logged before polling goes on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // poll once a second until the photo list has finished loading or the screen is gone
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!isDestroyed() && !photoFragment.loadPhotosFinish());
                // The message is posted only while the screen still exists, so the handler never
                // builds a guide for a destroyed activity.
                if (!isDestroyed()) handler.sendMessage(handler.obtainMessage());
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back button.
        backClick();
    }

    /**
     * On the personal page in cart mode, back leaves cart mode instead of closing. It restores the
     * "select photos" label and tag, hides the counter and tells the fragment. Anywhere else the
     * screen is finished.
     */
    private void backClick() {
        if (curPosition == 0 && photoFragment != null && photoFragment.getShoppingCartState()) {
            ((TextView) findViewById(R.id.pay_shoppingCart)).setText(R.string.select_photos);
            findViewById(R.id.pay_shoppingCart).setTag("selectPhoto");
            paySelectCount.setVisibility(View.GONE);
            photoFragment.updateShoppingCartState(false);
        } else
            finishActivity();
    }
}
