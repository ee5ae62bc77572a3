package com.welvaNex.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;

import java.util.List;

/**
 * Grid of photos to pick from: each cell shows the 512 thumbnail with a mark for the photo's
 * select flag, and a tap on the photo reaches the child-click listeners.
 */
public class SelectPhotoAdapter extends BaseQuickAdapter<Photos.PhotosBean, BaseViewHolder> {

    public SelectPhotoAdapter(List<Photos.PhotosBean> data) {
        super(R.layout.item_select_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photos.PhotosBean item) {
        ImageUtil.loadImage(ImageUtil.getImageUrl(item.getThumbnail().getX512().getUrl()), helper.getView(R.id.select_photos));
        ((ImageView) helper.getView(R.id.select_mark_iv)).setImageResource(item.isSelecd() ? R.drawable.ic_select_photo_p : R.drawable.ic_select_photo_n);
        helper.addOnClickListener(R.id.select_photos);
    }
}
