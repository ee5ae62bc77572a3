/*
 * Renders the download grid. Each DownloadBean row shows a square thumbnail a third of the screen
 * wide, a video badge when type is 1, a selection mark in delete mode, and an overlay that
 * reflects download status. convert first looks up the row's views into shared fields, then calls
 * setProgress, which reads those same fields, so setProgress is only valid right after convert has
 * assigned them for that row. setDelete changes a flag read only while binding, so rows already on
 * screen change only when they are bound again.
 */
package com.welvaNex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.DownloadBean;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载adapter
 */

public class DownloadAdapter extends BaseQuickAdapter<DownloadBean, BaseViewHolder> {
    private List<DownloadBean> data = new ArrayList<>();
    private Context mContext;
    private boolean isDelete;
    ImageView ivDownloadSelect;
    RelativeLayout downloadProgressBack;
    ImageView restartDownload, ivDownloadPhotos, videoIv;
    ProgressBar downloadProgress;
    TextView tvDownloadStatus, tvDownloadPercent;
    Button tvDownloadAction;

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public DownloadAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadBean item) {
        restartDownload = helper.getView(R.id.restart_download);
        ivDownloadPhotos = helper.getView(R.id.iv_download_photos);
        videoIv = helper.getView(R.id.video_iv);
        downloadProgress = helper.getView(R.id.download_progress);
        tvDownloadStatus = helper.getView(R.id.tv_download_status);
        tvDownloadPercent = helper.getView(R.id.tv_download_percent);
        tvDownloadAction = helper.getView(R.id.tv_download_action);
        downloadProgressBack = helper.getView(R.id.download_progress_back);
        ivDownloadSelect = helper.getView(R.id.iv_download_select);

        // Click ids are registered before the null check, so even a row with a null item reports
        // taps on the restart button and thumbnail.
        helper.addOnClickListener(R.id.restart_download).addOnClickListener(R.id.iv_download_photos);

        if (item == null) return;
        ViewGroup.LayoutParams layoutParams = ivDownloadPhotos.getLayoutParams();
        // On a 1080 px wide screen each square is 360 × 360 px. The same params object is given to
        // the thumbnail, the selection mark and the overlay, so all three stay the same size.
        layoutParams.width = ScreenUtil.getScreenWidth(mContext) / 3;
        layoutParams.height = layoutParams.width;
        ivDownloadPhotos.setLayoutParams(layoutParams);
        ivDownloadSelect.setLayoutParams(layoutParams);
        downloadProgressBack.setLayoutParams(layoutParams);
        ImageUtil.loadImage(item.getImg(), ivDownloadPhotos, 0);
        if (item.getType() == 1) {
            videoIv.setVisibility(View.VISIBLE);
        } else {
            videoIv.setVisibility(View.GONE);
        }
        // The mark shows only when delete mode is on and this item is selected; otherwise it is
        // hidden, clearing any mark left from a recycled row.
        if (isDelete && item.isSelected()) {
            ivDownloadSelect.setVisibility(View.VISIBLE);
        } else {
            ivDownloadSelect.setVisibility(View.GONE);
        }
        setProgress(item.getStatus(), item.getCurrentOffset(), item.getTotalLength());

    }

    /**
     * 0 等待进入队列
     * 1 开始下载
     * 2 下载完成
     * 3 下载失败
     */
    private void setProgress(int status, long progress, long max) {
        // A status outside 0–3 changes nothing, so the row keeps the visibilities set for
        // whichever item last used these views.
        switch (status) {
            case 0:
                downloadProgressBack.setVisibility(View.VISIBLE);
                restartDownload.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadPercent.setVisibility(View.GONE);
                tvDownloadStatus.setText(R.string.waiting);
                break;
            case 1:
                downloadProgressBack.setVisibility(View.VISIBLE);
                restartDownload.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.VISIBLE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                // When the total length is not yet known (0 or less), the bar stays visible but
                // the row still says waiting and hides the percentage.
                if (max > 0) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Two decimals, for example 512 of 2048 bytes gives "25.00".
                    String percent = df.format((double) progress * 1.0 / (double) max * 100);
                    MyLog.i("percent: " + percent);
                    downloadProgress.setMax((int) max);
                    downloadProgress.setProgress((int) progress);
                    tvDownloadPercent.setText(percent + "%");
                    tvDownloadStatus.setText(R.string.loading);
                    tvDownloadPercent.setVisibility(View.VISIBLE);
                } else {
                    tvDownloadStatus.setText(R.string.waiting);
                    tvDownloadPercent.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Completed: the whole overlay is hidden, which also hides its children without
                // touching their own visibility.
                downloadProgressBack.setVisibility(View.GONE);
                break;
            case 3:
                // Failed: the overlay shows only the restart button.
                downloadProgressBack.setVisibility(View.VISIBLE);
                restartDownload.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                tvDownloadPercent.setVisibility(View.GONE);
                break;
        }

    }
}
