/*
 * Binds each park card entry to a list row, showing background and bar images, park name, bind
 * date, code, photo and paid counts, a buy button, and up to two square photo previews. The buy
 * button is visible only when the item allows paying. Clicks on the buttons and image areas are
 * registered with the adapter, so the owning screen handles them through the adapter's child-click
 * listener. The view and layout-param fields are reassigned on every convert call, so they only
 * refer to the row currently being bound.
 */
package com.welvaNex.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.R;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.CardModel;
import com.tools.image.SelectableRoundedImageView;
import com.welvaNex.utils.ScreenUtil;

import java.util.List;

/**
 * album bar adapter
 */

public class AlbumsAdapter extends BaseQuickAdapter<CardModel.CustomerIdsBean, BaseViewHolder> {
    /**
     * Used only to measure the screen for the preview size.
     */
    private MainActivity mContext;
    private SelectableRoundedImageView backIv, cardBgIv;
    private ImageView cardImage1, cardImage2;
    private ViewGroup.LayoutParams layoutParams1, layoutParams2;

    public AlbumsAdapter(int layoutResId, List<CardModel.CustomerIdsBean> data, MainActivity context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardModel.CustomerIdsBean item) {
        cardBgIv = helper.getView(R.id.item_card_bg_iv);
        cardImage1 = helper.getView(R.id.card_image_1);
        cardImage2 = helper.getView(R.id.card_image_2);
        backIv = helper.getView(R.id.back_image_iv);

        // Pending Glide loads on these recycled views are cancelled, so an image requested for an
        // earlier item cannot land in this row.
        Glide.clear(cardBgIv);
        Glide.clear(cardImage1);
        Glide.clear(cardImage2);

        ImageUtil.loadImage("https://web.parkphoto.example/" + item.getBgUrl(), cardBgIv, 0);
        ImageUtil.loadImage("https://web.parkphoto.example/" + item.getBarUrl(), backIv, 0);

        helper.addOnClickListener(R.id.buy_btn).addOnClickListener(R.id.share_btn).addOnClickListener(R.id.image_ll)
                .addOnClickListener(R.id.front_view).addOnClickListener(R.id.use_condition_iv).addOnClickListener(R.id.qr_iv)
                .addOnClickListener(R.id.share_more_iv).addOnClickListener(R.id.share_friend_iv).addOnClickListener(R.id.share_weixin_iv);
        //设置入园信息
        helper.setText(R.id.card_name_tv, item.getParkName())
                .setText(R.id.card_date_tv, item.getBindOn())
                .setText(R.id.card_code_tv, item.getCode())
                .setText(R.id.photo_num_tv, item.getPhotoCount())
                .setText(R.id.buy_photo_num_tv, item.getPayCount());
        if (item.isAllowPay()) {
            helper.setVisible(R.id.buy_btn, true);
        } else {
            helper.setVisible(R.id.buy_btn, false);
        }
        //设置图片宽
        int imagewidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 16) * 5) / 2;
        layoutParams1 = cardImage1.getLayoutParams();
        layoutParams1.width = imagewidth;
        layoutParams1.height = imagewidth;
        cardImage1.setLayoutParams(layoutParams1);
        cardImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        layoutParams2 = cardImage2.getLayoutParams();
        layoutParams2.width = imagewidth;
        layoutParams2.height = imagewidth;
        cardImage2.setLayoutParams(layoutParams2);
        cardImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // With one photo, the left slot loads it and the right slot shows the default card image.
        // With two or more, the first two fill both slots and the rest are not shown.
        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            if (item.getPhotos().size() > 0 && item.getPhotos().size() < 2) {
                ImageUtil.loadImage("https://web.parkphoto.example/" + item.getPhotos().get(0), cardImage1,
                        R.mipmap.default_card_image);
                cardImage2.setImageResource(R.mipmap.default_card_image);
            }
            if (item.getPhotos().size() >= 2) {
                ImageUtil.loadImage("https://web.parkphoto.example/" + item.getPhotos().get(0), cardImage1,
                        R.mipmap.default_card_image);
                ImageUtil.loadImage("https://web.parkphoto.example/" + item.getPhotos().get(1), cardImage2,
                        R.mipmap.default_card_image);
            }
        } else {
            // With no photos, the default is set as the background rather than the image source.
            cardImage1.setBackgroundResource(R.mipmap.default_card_image);
            cardImage2.setBackgroundResource(R.mipmap.default_card_image);
        }
    }
}
