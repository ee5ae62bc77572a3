/*
 * Shows the user's orders in two tabs, paid and others, inside a ViewPager wrapped in a
 * swipe-to-refresh container. onCreate builds the two OrderFragment pages around two lists, then
 * getData posts the language and token to the orders endpoint. On success, dealWithOrders refills
 * both lists in place and passes them to their fragments. Leaving by the back arrow or the back
 * key starts MainActivity and posts 0 on the "AlbumsFragment" bus topic before finishing.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.adapter.OrderViewPagerAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.fragment.OrderFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.OrderBean;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.DateUtil;
import com.welvaNex.utils.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单
 */
public class OrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.my_order_tab)
    TabLayout myOrderTab;
    @BindView(R.id.my_order_viewpager)
    ViewPager myOrderViewpager;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshView;

    /**
     * mPaidList holds orders with status 3, shown in the first ("paid") tab, and mOtherList holds
     * all the rest. Both are refilled in place on every load.
     */
    private  List<OrderBean.OrdersBean> mPaidList,mOtherList;
    /**
     * The fragment order has to match the title array order in initView: paid first, then others.
     */
    private List<OrderFragment> mFragments;
    private OrderFragment mPaidFragment,mOtherFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        // A pull gesture calls onRefresh, which reloads with the spinner instead of the progress
        // dialog.
        refreshView.setOnRefreshListener(this);
        setTopTitle(R.string.my_order);
        // initView must run before getData, because dealWithOrders writes into the lists and
        // fragments that initView creates.
        initView();
        getData(false);
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        startActivity(MainActivity.class);
        RxBus.get().post("AlbumsFragment", 0);
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(MainActivity.class);
        RxBus.get().post("AlbumsFragment", 0);
        finishActivity();
    }

    private void initView() {
        String[] title = {getString(R.string.paid),  getString(R.string.others)};
        mPaidList = new ArrayList<>();
        mOtherList = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Each fragment is given the same list instance that dealWithOrders later clears and
        // refills.
        mPaidFragment = new OrderFragment(this, mPaidList);
        mOtherFragment = new OrderFragment(this, mOtherList);
        mFragments.add(mPaidFragment);
        mFragments.add(mOtherFragment);
        myOrderViewpager.setAdapter(new OrderViewPagerAdapter(getSupportFragmentManager(), mFragments, title));
        myOrderTab.setTabMode(TabLayout.MODE_FIXED);
        // The tab labels come from the adapter's titles, here paid and others.
        myOrderTab.setupWithViewPager(myOrderViewpager, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 获取订单
     */
    public void getData(final boolean isRefresh) {
        // isRefresh picks the progress indicator: the dialog for the first load, the swipe spinner
        // for pull-to-refresh. Each callback turns off the same one.
        if(!isRefresh) {
            showPWProgressDialog();
        }

        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("lg", AppUtil.formatLanguage());
        paramMap.put("token", MyApp.getInstance().getTokenId());

        // The response is parsed into OrderBean, and the callback casts the result back to that
        // type.
        HttpUtil.getCallback(this, "https://api.example/ai/product/getOrdersByUserId", OrderBean.class, paramMap, new HttpCallback() {

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                OrderBean orderBean = (OrderBean) object;
                dealWithOrders(orderBean);
                if(!isRefresh) {
                    dismissPWProgressDialog();
                }else {
                    refreshView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                if(!isRefresh) {
                    dismissPWProgressDialog();
                }else {
                    refreshView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Splits orders by status: status 3 goes to the paid list and any other value goes to others,
     * so statuses [3, 1, 3] give two paid orders and one other. Both lists are cleared first so
     * that a refresh does not duplicate orders, and each list keeps the response order.
     */
    private void dealWithOrders(OrderBean orderBean){
        mPaidList.clear();
        mOtherList.clear();
        for (OrderBean.OrdersBean order:orderBean.getOrders()) {
            if(order.getOrderStatus() == 3){
                mPaidList.add(order);
            }else {
                mOtherList.add(order);
            }
        }
        mPaidFragment.setNewData(mPaidList);
        mOtherFragment.setNewData(mOtherList);
    }

    /**
     * 时间排序
     */
    public void orderListSort(List<OrderBean.OrdersBean> list){
        // Sorts newest first: the later creation time returns -1 and so comes earlier. Equal times
        // return 0, and because Collections.sort is stable those orders keep their relative order.
        Collections.sort(list, new Comparator<OrderBean.OrdersBean>() {
            @Override
            public int compare(OrderBean.OrdersBean order1, OrderBean.OrdersBean order2) {
                Date date1 = DateUtil.longToDate(order1.getCreatedOn());
                Date date2 = DateUtil.longToDate(order2.getCreatedOn());
                if (date1.getTime() > date2.getTime()) {
                    return -1;
                } else if (date1.getTime() < date2.getTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe reloads with isRefresh true, so the spinner is stopped when the request ends.
        getData(true);
    }
}
