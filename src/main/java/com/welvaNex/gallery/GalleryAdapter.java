/*
 * Binds each CodeModel item to a one-image row, loading the item's 512 thumbnail. The image
 * address is a fixed host prefix with the thumbnail's url path appended to it.
 */
package com.welvaNex.gallery;

import android.widget.ImageView;

import com.welvaNex.R;
import com.welvaNex.base.CommonAdapter;
import com.welvaNex.base.ViewHolder;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.CodeModel;

import java.util.List;

/**
 * One photo per item, shown from its 512 thumbnail.
 */
public class GalleryAdapter extends CommonAdapter<CodeModel> {

    public GalleryAdapter(GalleryActivity activity, List<CodeModel> data) {
        super(activity, data, R.layout.item_gallery);
    }

    @Override
    public void convert(ViewHolder holder, CodeModel item, int position) {
        ImageView imageView = holder.getView(R.id.gallery_iv);
        // The path is joined by plain concatenation. A missing thumbnail or 512 entry makes this
        // line throw a NullPointerException.
        ImageUtil.loadImage("https://web.photo-host.example/" + item.getPhotosBean().getThumbnail().getX512().getUrl(), imageView);
    }
}
