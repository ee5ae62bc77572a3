/*
 * Lists one tab's orders in a RecyclerView through OrderDetailAdapter. It handles three child
 * views on each row: pay an unpaid order again, delete an order after confirmation, and copy the
 * order code. Context, toasts, the progress dialog, navigation and reloading all go through the
 * OrderActivity given to the two-argument constructor. After a successful delete the fragment asks
 * that activity to fetch the orders again.
 */
package com.welvaNex.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.welvaNex.R;
import com.welvaNex.activity.OrderActivity;
import com.welvaNex.activity.PaymentActivity;
import com.welvaNex.adapter.OrderDetailAdapter;
import com.welvaNex.base.BaseFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.OrderBean;
import com.welvaNex.mode.bean.OrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表：一个标签页中的订单
 */
public class OrderFragment extends BaseFragment {
    /**
     * Only the two-argument constructor sets this field.
     */
    private OrderActivity mActivity;
    /**
     * The adapter is built on this same list, and clicks index into it. setNewData therefore
     * updates both together, keeping a position pointing at the order shown.
     */
    private List<OrderBean.OrdersBean> mList;
    private OrderDetailAdapter mAdapter;

    public OrderFragment() {

    }

    public OrderFragment(OrderActivity mActivity, List<OrderBean.OrdersBean> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new OrderDetailAdapter(mList, mActivity);
        recyclerView.setAdapter(mAdapter);
        // The clicked child view's id picks the action. Any other id is ignored.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderBean.OrdersBean order = mList.get(position);
                switch (view.getId()) {
                    case R.id.order_pay:
                        //未支付的订单重新支付
                        payOrder(order);
                        break;
                    case R.id.order_delete:
                        deleteDialog(order);
                        break;
                    case R.id.set_order_id:
                        //复制订单号
                        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip gets the label "orderCode" and holds only the order code as
                        // plain text.
                        clipboard.setPrimaryClip(ClipData.newPlainText("orderCode", order.getOrderCode()));
                        mActivity.showToast(R.string.shop_order_code_copied);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Replaces the orders shown; the list is kept until the view exists.
     */
    public void setNewData(List<OrderBean.OrdersBean> list) {
        // Before onCreateView runs, mAdapter is null, so only the field changes. onCreateView
        // later builds the adapter from it.
        mList = list;
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
    }

    private void payOrder(OrderBean.OrdersBean order) {
        // Only the order code, the transaction code and the pay type are copied into the
        // OrderModel that PaymentActivity receives under "mOrderModel".
        OrderModel orderModel = new OrderModel();
        orderModel.setOrderCode(order.getOrderCode());
        orderModel.setTransCode(order.getTransCode());
        orderModel.setPayType(order.getPayType());
        mActivity.startActivity(PaymentActivity.class, "mOrderModel", orderModel);
    }

    private void deleteDialog(final OrderBean.OrdersBean order) {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.shop_confirm_delete_order)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteOrder(order);
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .create().show();
    }

    private void deleteOrder(OrderBean.OrdersBean order) {
        // The progress dialog is closed again in both onSuccess and onFailure.
        mActivity.showPWProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", order.getOrderCode());
        HttpUtil.postCallback(mActivity, "https://api.example/ai/product/deleteOrder", null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                mActivity.dismissPWProgressDialog();
                mActivity.showToast(R.string.delete_success);
                // The activity fetches its orders again with false passed in, so the deleted order
                // drops out of the lists.
                mActivity.getData(false);
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                mActivity.dismissPWProgressDialog();
            }
        });
    }
}
