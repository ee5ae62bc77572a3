/*
 * Shows a swipeable pager of downloaded media read from the "downloadAllPhotosCache" ACache entry,
 * opening at the index given in the intent's "position" extra. initData keeps only entries whose
 * status is 2, then creates the adapter and moves to the start page. If the cache entry is missing
 * or no entries are left, no adapter is set and the pager stays empty. Each page loads an image
 * through ImageUtil, and type-1 entries also get a play button that opens JZVideoPlayer full
 * screen. Back presses go to JZVideoPlayer first, and pausing releases every player.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.welvaNex.R;
import com.welvaNex.adapter.HackyViewPager;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.DownloadBean;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.NetUtils;
import com.welvaNex.view.photoview.PhotoView;
import com.tools.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

public class PreviewDownloadPhotosActivity extends BaseActivity {
    /**
     * Created only when the filtered list is non-empty; otherwise it stays null.
     */
    private SamplePagerAdapter adapter;
    private List<DownloadBean> mDownloadListBeans;
    /**
     * Start page from the intent; it indexes the list as it stands after filtering.
     */
    private int position = 0;
    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_download_photos_view_pager);
        // Binding must happen before initData, which uses viewPager.
        ButterKnife.bind(this);
        setTopTitle(R.string.preview_photo);
        initData();
    }

    private void initData() {
        this.position = getIntent().getIntExtra("position", 0);
        // The list read here is filtered in place below.
        this.mDownloadListBeans = (List) ACache.get(this).getAsObject("downloadAllPhotosCache");
        if (this.mDownloadListBeans == null) {
            return;
        }
        // Keep only successfully downloaded items
        Iterator<DownloadBean> iterator = this.mDownloadListBeans.iterator();
        while (iterator.hasNext()) {
            DownloadBean bean = iterator.next();
            // For example, statuses [2, 1, 2] leave two entries, so the pager shows 2 pages.
            if (bean.getStatus() != 2) {
                iterator.remove();
            }
        }
        // The size check skips the adapter when every entry was removed.
        if (this.mDownloadListBeans != null && this.mDownloadListBeans.size() > 0) {
            this.adapter = new SamplePagerAdapter();
            this.viewPager.setAdapter(this.adapter);
            getSuccessPhotos();
        }
    }

    private void getSuccessPhotos() {
        // The page count is refreshed before moving to the saved index.
        this.adapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(this.position);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press, and then the activity stays
        // open.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all video playback when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    class SamplePagerAdapter extends PagerAdapter {
        SamplePagerAdapter() {
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so the page count is the size of the filtered
            // list.
            return PreviewDownloadPhotosActivity.this.mDownloadListBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's own root view is its key, which instantiateItem returns.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final String path;
            // Inflated without a parent; it is added to the container at match-parent size only
            // after its content is set.
            View contentView = LayoutInflater.from(PreviewDownloadPhotosActivity.this).inflate(R.layout.item_preview_download_photo_layout, null);
            final PhotoView photoView = contentView.findViewById(R.id.iv_photo);
            ImageView ivVideo = contentView.findViewById(R.id.video_iv);
            final DownloadBean bean = PreviewDownloadPhotosActivity.this.mDownloadListBeans.get(position);
            // A null entry returns before any image is loaded.
            if (bean == null) {
                return contentView;
            }
            // For type 1 the preview image comes from getImg, while the playback URL is file path
            // plus file name; for example, "/a/" and "b.mp4" give "/a/b.mp4".
            if (bean.getType() == 1) {
                path = bean.getImg();
                ivVideo.setVisibility(View.VISIBLE);
                ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback needs a network connection; without one a toast is shown and no
                        // player starts.
                        if (NetUtils.isConnected(PreviewDownloadPhotosActivity.this)) {
                            String url = bean.getFilePath() + bean.getFileName();
                            LogUtil.d(url);
                            JZVideoPlayerStandard.startFullscreen(PreviewDownloadPhotosActivity.this, JZVideoPlayerStandard.class, url, PreviewDownloadPhotosActivity.this.getResources().getString(R.string.back));
                            return;
                        }
                        PreviewDownloadPhotosActivity.this.showToast(R.string.error_internet);
                    }
                });
            } else {
                // Other types show the file at file path plus file name and hide the play button.
                path = bean.getFilePath() + bean.getFileName();
                ivVideo.setVisibility(View.GONE);
            }
            MyLog.i(path);
            ImageUtil.loadLocalImage(path, photoView);
            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }
    }

    @Override
    public void TopLeftViewClick(View v) {
        // The title bar's left button closes the screen.
        finishActivity();
    }
}
