/*
 * Binds search results as a grid of square thumbnails, each one a third of the screen width. Image
 * taps are routed through the adapter's child click listener.
 */
package com.welvaNex.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ScreenUtil;

import java.util.List;

public class SearchPhotoAdapter extends BaseQuickAdapter<Photos.PhotosBean, BaseViewHolder> {
    public SearchPhotoAdapter(int layoutResId, List<Photos.PhotosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photos.PhotosBean item) {
        if (item == null)
            return;
        ImageView itemImage = helper.getView(R.id.item_iv);
        ViewGroup.LayoutParams linearParams = itemImage.getLayoutParams();
        // No gap is subtracted, so a 1080px screen gives 360px cells; any remainder from dividing
        // by 3 is dropped.
        linearParams.width = ScreenUtil.getScreenWidth(MyApp.getInstance()) / 3;
        linearParams.height = linearParams.width;
        itemImage.setLayoutParams(linearParams);
        ImageUtil.loadImage("https://web.photo-host.example/" + item.getThumbnail().getX512().getUrl(), itemImage);
        helper.addOnClickListener(R.id.item_iv);
    }
}
