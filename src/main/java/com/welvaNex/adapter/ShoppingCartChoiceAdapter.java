/*
 * Binds shopping cart photos as a list of images, loading the 1024px thumbnail of each item into
 * its row. Rows whose item is null are left untouched.
 */
package com.welvaNex.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;

import java.util.List;

public class ShoppingCartChoiceAdapter extends BaseQuickAdapter<Photos.PhotosBean, BaseViewHolder> {
    private BaseActivity mContext;

    public ShoppingCartChoiceAdapter(int layoutResId, List<Photos.PhotosBean> data, BaseActivity mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Photos.PhotosBean item) {
        if (item == null)
            return;
        ImageView choice_iv = helper.getView(R.id.productphoto_iv);
        // This adapter uses the larger thumbnail size, unlike the 512px grid adapters.
        ImageUtil.loadImage("https://web.photo-host.example/" + item.getThumbnail().getX1024().getUrl(), choice_iv);
    }
}
