/*
 * Supplies pages for a banner of shopping cart photos. createView inflates a page and keeps its
 * image view, and onBind loads the photo's 512px thumbnail into that view.
 */
package com.welvaNex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class ShoppingCartBannerViewHolder implements MZViewHolder<Photos.PhotosBean> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        // 返回页面布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_shoppingcart_choice, null);
        // onBind uses this field, so it works only after createView has run on the same holder
        // instance.
        mImageView = view.findViewById(R.id.productphoto_iv);
        return view;
    }

    @Override
    public void onBind(Context context, int position, Photos.PhotosBean data) {
        // 数据绑定
        ImageUtil.loadImage("https://web.photo-host.example/" + data.getThumbnail().getX512().getUrl(), mImageView);
    }
}
