/*
 * Binds one order per row, showing a localized status label, code, creation time, park, PP code
 * and currency-prefixed total. It also adds an optional postage line and pick-up counter, plus a
 * nested list built by hand. For each order item it inflates a photo block and, inside it, one row
 * per product with price, count and a pick-up type icon. Rows are recycled, so the nested
 * container is emptied before being refilled. The pay, delete and order-code views report taps
 * through the adapter's child-click listener.
 */
package com.welvaNex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.OrderBean;
import com.welvaNex.utils.DateUtil;
import com.welvaNex.utils.NumberUtil;

import java.util.List;

public class OrderDetailAdapter extends BaseQuickAdapter<OrderBean.OrdersBean, BaseViewHolder> {
    /**
     * Holds the same list reference given to the superclass.
     */
    List<OrderBean.OrdersBean> mData;
    private Context mContext;

    public OrderDetailAdapter(List<OrderBean.OrdersBean> data, BaseActivity context) {
        super(R.layout.item_order, data);
        mContext = context;
        mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrdersBean item) {

        if (item == null) return;
        String status = "";
        // Status codes 1 to 6 map to labels; any other value leaves the label empty.
        switch (item.getOrderStatus()) {
            case 1:
                status = mContext.getString(R.string.order_status_unpaid);
                break;
            case 2:
                status = mContext.getString(R.string.order_status_processing);
                break;
            case 3:
                status = mContext.getString(R.string.order_status_success);
                break;
            case 4:
                status = mContext.getString(R.string.order_status_cancled);
                break;
            case 5:
                status = mContext.getString(R.string.order_status_refunds);
                break;
            case 6:
                status = mContext.getString(R.string.order_status_failed);
                break;
        }
        String time = DateUtil.longToString(item.getCreatedOn());

        helper.setText(R.id.set_order_status, status).setText(R.id.set_order_id, item.getOrderCode()).setText(R.id.set_order_time, time)
                .setText(R.id.set_order_park, item.getParkName()).setText(R.id.set_order_ppcode, item.getPPCode())
                .setText(R.id.set_order_totalMoney, item.getCurrency() + " " + item.getTotalPrice());
        // The postage line appears only when the cost, compared as a double, is above zero. The
        // total above is printed raw, while postage goes through NumberUtil.getNumber.
        if (item.getLogisticsCost().doubleValue() > 0) {
            helper.getView(R.id.post_body).setVisibility(View.VISIBLE);
            helper.setText(R.id.set_order_postMoney, item.getCurrency() + " " + NumberUtil.getNumber(item.getLogisticsCost().doubleValue(), true));
        } else {
            helper.getView(R.id.post_body).setVisibility(View.GONE);
        }
        // The counter view is hidden when the pick-up counter is null or empty.
        if (TextUtils.isEmpty(item.getPickUpCounter())) {
            helper.getView(R.id.order_counter).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.order_counter).setVisibility(View.VISIBLE);
            helper.setText(R.id.order_counter, item.getPickUpCounter());
        }
        helper.addOnClickListener(R.id.order_pay).addOnClickListener(R.id.order_delete).addOnClickListener(R.id.set_order_id);
        LinearLayout linearLayout = helper.getView(R.id.order_body);
        // Without clearing, a recycled row would keep the photo blocks of the order it showed
        // before.
        linearLayout.removeAllViews();
        List<OrderBean.PhotoBean> photos = item.getOrderItems();
        OrderBean.PhotoBean photoBean;
        // An order whose item list is empty shows no photo blocks.
        for (int i = 0; i < photos.size(); i++) {
            photoBean = photos.get(i);
            // Inflated without a parent, so the layout params of the XML root are not applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_photo, null, false);
            ImageView iv = view.findViewById(R.id.order_photo_iv);
            ImageUtil.loadImage("https://web.parkphoto.example/" + photoBean.getProImg(), iv, 0);
            LinearLayout body = view.findViewById(R.id.order_photo_body);
            List<OrderBean.Product> products = photoBean.getProList();
            loadProducts(body, products, item.getCurrency());
            linearLayout.addView(view);
        }
    }

    /**
     * Appends one inflated product row per entry to the given photo block, pricing each in the
     * order's currency.
     */
    private void loadProducts(LinearLayout linearLayout, List<OrderBean.Product> products, String currenty) {
        OrderBean.Product product;
        for (int i = 0; i < products.size(); i++) {
            product = products.get(i);
            View pview = LayoutInflater.from(mContext).inflate(R.layout.item_order_product, null, false);
            ImageView logo = pview.findViewById(R.id.order_product_logo);
            TextView name = pview.findViewById(R.id.order_product_name);
            TextView price = pview.findViewById(R.id.order_product_price);
            TextView count = pview.findViewById(R.id.order_product_count);
            // The count is shown as, for example, "x2".
            count.setText("x" + product.getCount());
            price.setText(NumberUtil.getCurreny(currenty) + NumberUtil.getNumber(product.getPrice().doubleValue(), true));
            name.setText(product.getProName());
            // A null or "digital" pick-up type makes the icon INVISIBLE, keeping its space so
            // names stay aligned. "post" shows the post icon, and any other value shows the auto
            // icon.
            if (product.getPickUpType() != null && !product.getPickUpType().equals("digital")) {
                logo.setVisibility(View.VISIBLE);
                if (product.getPickUpType().equals("post")) {
                    logo.setImageResource(R.drawable.shoppingcart_post);
                } else {
                    logo.setImageResource(R.drawable.shoppingcart_auto);
                }
            } else {
                logo.setVisibility(View.INVISIBLE);
            }
            linearLayout.addView(pview);
        }
    }
}
