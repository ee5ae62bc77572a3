/*
 * Binds full-size pages that preview photos and videos, loading the 1024px thumbnail for each.
 * Video items show a play icon, and tapping it opens a fullscreen player when the device is
 * online. Other items are shown behind a blur and a tip until the photo is paid for. Finally, the
 * blur view and the tip are handed to the photo view for each page.
 */
package com.welvaNex.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.NetUtils;
import com.welvaNex.view.RealtimeBlurView;
import com.welvaNex.view.photoview.TouchClearPhotoView;
import com.tools.utils.LogUtil;

import java.util.List;

public class PreviewPhotoAdapter extends BaseQuickAdapter<Photos.PhotosBean, BaseViewHolder> {
    private BaseActivity mContext;

    public PreviewPhotoAdapter(int layoutResId, List<Photos.PhotosBean> data, BaseActivity mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Photos.PhotosBean item) {
        if (item == null) {
            return;
        }
        TouchClearPhotoView iv_photo = helper.getView(R.id.iv_photo);
        RealtimeBlurView realtimeBlurView = helper.getView(R.id.blur_view);
        ImageView video_iv = helper.getView(R.id.video_iv);
        TextView touch_tips_tv = helper.getView(R.id.touch_tips_tv);
        // This URL is built and loaded for both photos and videos, so a video page shows its still
        // image under the play icon.
        final String url = "https://web.photo-host.example/" + item.getThumbnail().getX1024().getUrl();
        if (!TextUtils.isEmpty(item.getMimeType()) && item.getMimeType().equals("mp4")) {
            video_iv.setVisibility(View.VISIBLE);
            touch_tips_tv.setVisibility(View.GONE);
            // Videos are never blurred, whether they are paid for or not.
            realtimeBlurView.setVisibility(View.GONE);
            video_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked when the icon is tapped, and the clip URL comes from
                    // the item's MP4 entry rather than the thumbnail.
                    if (NetUtils.isConnected(mContext)) {
                        String videoUrl = "https://web.photo-host.example/" + item.getWMP4().getUrl();
                        LogUtil.d(videoUrl);
                        JZVideoPlayerStandard.startFullscreen(mContext, JZVideoPlayerStandard.class, videoUrl, mContext.getResources().getString(R.string.back));
                    } else {
                        mContext.showToast(R.string.error_internet);
                    }
                }
            });
        } else {
            video_iv.setVisibility(View.GONE);
            // Unpaid photos get both the blur and the tip, and paid ones get neither; each branch
            // sets both views, so a recycled page never keeps an old state.
            if (item.isIsPaid()) {
                realtimeBlurView.setVisibility(View.GONE);
                touch_tips_tv.setVisibility(View.GONE);
            } else {
                realtimeBlurView.setVisibility(View.VISIBLE);
                touch_tips_tv.setVisibility(View.VISIBLE);
            }
        }
        MyLog.i(url != null ? url : "imageUrl is null");
        ImageUtil.loadImage(url, iv_photo);
        iv_photo.setRealtimeBlurView(realtimeBlurView, touch_tips_tv);
    }
}
