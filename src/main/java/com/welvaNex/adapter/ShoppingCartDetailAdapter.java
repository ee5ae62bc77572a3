/*
 * Binds the shopping cart summary: one row per photo listing the products bought for it along with
 * that photo's subtotal. The row holding the last photo also shows a footer with the cart total
 * and a note. Prices and products come from the maps passed to setPlugMessage, which must be
 * called before the list binds, because convert reads both maps with no null check. For counter
 * products, tapping the pickup icon switches between two choices and stores the choice back on the
 * product bean.
 */
package com.welvaNex.adapter;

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
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;
import com.welvaNex.utils.NumberUtil;

import java.util.List;
import java.util.Map;

public class ShoppingCartDetailAdapter extends BaseQuickAdapter<Photos.PhotosBean, BaseViewHolder> {

    private BaseActivity mContext;
    /**
     * Every photo in the list needs an entry in moneys, because convert unboxes its subtotal
     * directly; a missing entry here only means the photo gets no product rows.
     */
    private Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> shoppingCartDetails;
    private Map<Photos.PhotosBean, Double> moneys;
    private String aboutUsage;
    /**
     * This is the same list as the adapter data, and convert uses it to find the last row.
     */
    private List<Photos.PhotosBean> list;
    private View firstItemView;

    public ShoppingCartDetailAdapter(int layoutResId, List<Photos.PhotosBean> data, BaseActivity mContext) {
        super(layoutResId, data);
        this.list = data;
        this.mContext = mContext;
    }

    public void setPlugMessage(Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> shoppingCartDetails, Map<Photos.PhotosBean, Double> moneys, String aboutUsage) {
        this.shoppingCartDetails = shoppingCartDetails;
        this.moneys = moneys;
        this.aboutUsage = aboutUsage;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Photos.PhotosBean item) {
        if (item == null) return;
        List<ProductPhotoPlugBean> list = shoppingCartDetails.get(item);
        String currency = "\uffe5 ";
        // Kept from the first row ever bound and not updated afterwards.
        if (firstItemView == null) {
            firstItemView = helper.getView(R.id.shoppingcart_itemcontent);
        }
        ImageView imageView = helper.getView(R.id.shoppingcart_detail_imageview);//照片相应的图标
        LinearLayout pulgsLayout = helper.getView(R.id.shoppingcart_detail_plugns);//产品的布局
        TextView productMoney = helper.getView(R.id.shoppingcart_detail_productmoney);//这张照片对应产品的总价
        LinearLayout bottomLayout = helper.getView(R.id.shoppingcart_detail_bottom);//底部布局
        TextView totalMoeny = helper.getView(R.id.shoppingcart_detail_totalmoney);//购物车总价
        TextView aboutUsage = helper.getView(R.id.shoppingcart_detail_notes);//对购物车的描述
        // The first product's currency replaces the default, so a photo with no products keeps the
        // default string.
        if (list != null && list.size() > 0)
            currency = list.get(0).getCurrency();
        ImageUtil.loadImage("https://web.photo-host.example/" + item.getThumbnail().getX512().getUrl(), imageView);
        productMoney.setText(NumberUtil.getCurreny(currency) + NumberUtil.getNumber(moneys.get(item).doubleValue(), true));
        // Product rows are inflated fresh on every bind, so a recycled row's old product rows must
        // be cleared first.
        pulgsLayout.removeAllViews();
        addItem(pulgsLayout, list);

        // The footer appears only on the row whose item is last in the list; for example, with
        // three photos only the third row shows the total and the note.
        if (this.list.lastIndexOf(item) == this.list.size() - 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The total uses this row's currency but adds up every photo's subtotal.
            totalMoeny.setText(NumberUtil.getCurreny(currency) + NumberUtil.getNumber(getTotalMoney(), true));
            aboutUsage.setText(this.aboutUsage);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void addItem(LinearLayout pulgsLayout, List<ProductPhotoPlugBean> list) {
        // 该照片没有对应的产品时不添加条目
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            final ProductPhotoPlugBean photoPlug = list.get(i);
            // Products with a count of zero or less are skipped, so a photo whose counts are all
            // zero shows an empty product area.
            if (photoPlug.getBuyCount() <= 0) continue;
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shoppingcart_detail, null, false);
            final TextView proName = view.findViewById(R.id.item_productName);
            final TextView plugNum = view.findViewById(R.id.item_productCount);
            final ImageView logo = view.findViewById(R.id.item_productLogo);
            proName.setText(photoPlug.getProName());
            plugNum.setText("x" + photoPlug.getBuyCount());

            // String.valueOf turns a null type into the text "null", which falls through to
            // default instead of throwing.
            switch (String.valueOf(photoPlug.getPickUpType())) {
                case "counter":
                    // The tag mirrors the current choice (1 or 2), so the tap handler can tell
                    // which icon is showing.
                    if (photoPlug.getChoicePickUpType() == 1) {
                        logo.setTag("1");
                        logo.setImageResource(R.drawable.shoppingcart_auto);
                    } else if (photoPlug.getChoicePickUpType() == 2) {
                        logo.setTag("2");
                        logo.setImageResource(R.drawable.shoppingcart_post);
                    }

                    logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap flips the choice and writes it to the bean so it survives
                            // rebinding; for example, tag 1 becomes 2, the post icon shows, and
                            // the bean is set to 2.
                            if (Integer.parseInt(view.getTag().toString()) == 1) {
                                logo.setTag("2");
                                logo.setImageResource(R.drawable.shoppingcart_post);
                                photoPlug.setChoicePickUpType(2);
                            } else {
                                logo.setTag("1");
                                logo.setImageResource(R.drawable.shoppingcart_auto);
                                photoPlug.setChoicePickUpType(1);
                            }
                        }
                    });
                    break;
                // A "post" product gets a fixed icon with no tap handling. Any other type, none
                // included, has its icon cleared.
                case "post":
                    logo.setImageResource(R.drawable.shoppingcart_post2);
                    break;
                default:
                    logo.setImageBitmap(null);
            }
            pulgsLayout.addView(view);
        }
    }

    //获取购物车总价
    private double getTotalMoney() {
        // Adds up every value in moneys, including any photo not in the list; for example, 12.5
        // and 30 give 42.5, and an empty map gives 0.
        double totalMoney = 0;
        for (double money : moneys.values()) {
            totalMoney += money;
        }
        return totalMoney;
    }

    /**
     * Returns null until a row has been bound.
     */
    public View getFirstItemView() {
        return firstItemView;
    }
}
