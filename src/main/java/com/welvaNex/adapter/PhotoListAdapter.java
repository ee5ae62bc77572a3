/*
 * Binds a three-column photo grid and tracks which photos are picked for purchase. Three flags set
 * from outside (buying allowed, manager mode, buying started) decide on each bind whether a row's
 * selection icon shows. The cart list decides whether that icon shows as picked. A caller forwards
 * icon taps to setSelected, which flips the icon and its 0/1 tag and adds the photo to the cart or
 * drops it. Turning buying off through setBeginBuy empties the cart.
 */
package com.welvaNex.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseQuickAdapter<Photos.PhotosBean, BaseViewHolder> {
    private boolean allowEntityBuy = false; //是否允许购买
    private boolean isManagerState = false; //是否是管理模式
    /**
     * getShoppingCart hands out this same list, so callers see later picks, and any changes they
     * make reach the adapter.
     */
    private List<Photos.PhotosBean> shoppingCart = new ArrayList<>(); //选中购物车的数据
    private boolean beginBuy = false; //开始购买

    public PhotoListAdapter(int layoutResId, List<Photos.PhotosBean> data) {
        super(layoutResId, data);
    }

    public void allowEntityBuy(boolean allowEntityBuy) {
        this.allowEntityBuy = allowEntityBuy;
    }

    public void setBeginBuy(boolean value) {
        this.beginBuy = value;
        // Leaving buy mode drops all picks, so the next session starts with an empty cart;
        // entering buy mode keeps the current list.
        if (!value) {
            shoppingCart.clear();
        }
    }

    public void isManagerState(boolean isManagerState) {
        this.isManagerState = isManagerState;
    }

    public List<Photos.PhotosBean> getShoppingCart() {
        return shoppingCart;
    }

    public void setSelected(Photos.PhotosBean photosBean, View v) {
        // The view's tag must already hold 0 or 1, as convert sets it; 1 means the photo is
        // currently picked.
        boolean isSelected = Integer.parseInt(v.getTag().toString()) == 1;
        // When buying is not allowed, a tap changes nothing.
        if (allowEntityBuy) {
            if (isSelected) {
                // The contains checks keep each photo in the cart at most once.
                if (shoppingCart.contains(photosBean)) {
                    shoppingCart.remove(photosBean);
                }
                v.setTag(0);
                ((ImageView) v).setImageResource(R.drawable.ic_select_photo_n);
            } else {
                if (!shoppingCart.contains(photosBean)) {
                    shoppingCart.add(photosBean);
                }
                v.setTag(1);
                ((ImageView) v).setImageResource(R.drawable.ic_select_photo_p);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Photos.PhotosBean item) {
        if (item == null)
            return;
        RelativeLayout fl_view = helper.getView(R.id.fl_view);
        ImageView itemImage = helper.getView(R.id.item_iv);
        ImageView videoImage = helper.getView(R.id.video_iv);
        ImageView checkbox = helper.getView(R.id.item_checkbox);
        ViewGroup.LayoutParams linearParams = itemImage.getLayoutParams();
        // Three equal cells with four 3dp gaps; for example, a 1080px screen where 3dp is 9px
        // gives (1080 - 36) / 3 = 348px.
        linearParams.width = (ScreenUtil.getScreenWidth(MyApp.getInstance()) - ScreenUtil.dip2px(MyApp.getInstance(), 3.0F) * 4) / 3;
        linearParams.height = linearParams.width;
        // The size read from the image is applied to its container, which makes the whole cell
        // square.
        fl_view.setLayoutParams(linearParams);
        ImageUtil.loadImage("https://web.photo-host.example/" + item.getThumbnail().getX512().getUrl(), itemImage);
        // Taps on the icon and the image are routed through the adapter's child click listener.
        helper.addOnClickListener(R.id.item_checkbox);
        helper.addOnClickListener(R.id.item_iv);
        if (!TextUtils.isEmpty(item.getMimeType()) && item.getMimeType().equals("mp4")) {
            videoImage.setVisibility(View.VISIBLE);
        } else {
            videoImage.setVisibility(View.GONE);
        }
        if (isManagerState) {
            checkbox.setVisibility(View.GONE);
        } else {
            if (allowEntityBuy) {
                if (beginBuy) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.GONE);
                }
                // The cart, not the old tag, decides the picked state, so a recycled row shows the
                // right state for its new photo.
                if (shoppingCart.contains(item)) {
                    checkbox.setImageResource(R.drawable.ic_select_photo_p);
                    checkbox.setTag(1);
                } else {
                    checkbox.setImageResource(R.drawable.ic_select_photo_n);
                    checkbox.setTag(0);
                }
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }
    }

    private class CheckBoxClick implements View.OnClickListener {
        private Photos.PhotosBean photo; //当前图片的实体
        private boolean isShoppingBuy; // 是否开始购物车购买

        public CheckBoxClick(Photos.PhotosBean photo, boolean isShoppingBuy) {
            this.photo = photo;
            this.isShoppingBuy = isShoppingBuy;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
