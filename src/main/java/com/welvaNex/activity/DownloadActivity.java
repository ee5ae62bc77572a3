/*
 * Shows a three-column grid of photo and video downloads. It restores the list from an ACache
 * entry, appends the photos another screen left under a separate key, and starts an OkDownload
 * task for each entry not yet finished. Each task's listener writes status, offset and length onto
 * its DownloadBean and refreshes that cell: status 0 at start, 1 while connected or in progress, 2
 * for a complete file and 3 otherwise. A delete mode, toggled from the top-right view, lets
 * entries be selected and removed after a confirm dialog. The list is written back to the cache on
 * load, delete, pause and destroy.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.welvaNex.R;
import com.welvaNex.adapter.DownloadAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.common.Common;
import com.welvaNex.http.RetrofitManager;
import com.welvaNex.mode.bean.DownloadBean;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.FileUtils;
import com.welvaNex.utils.MyDialogUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.PermissionsUtil;
import com.welvaNex.view.RecyclerItemDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadActivity extends BaseActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.recycler_download_manager)
    RecyclerView downloadRecyclerView;
    @BindView(R.id.recycler_download_manager2)
    RecyclerView deleteRecyclerView;
    @BindView(R.id.activity_download)
    LinearLayout activityDownload;
    @BindView(R.id.download_select_all)
    TextView downloadSelectAll;
    @BindView(R.id.download_select_ok)
    TextView downloadSelectOk;
    @BindView(R.id.download_bottom_bar)
    LinearLayout downloadBottomBar;
    @BindView(R.id.rl_no_download_photo)
    RelativeLayout noDownloadPhoto;
    @BindView(R.id.bt_no_photos)
    Button btNoPhotos;

    private GridLayoutManager manager;
    /**
     * While true, a photo tap toggles selection instead of opening the preview.
     */
    private boolean isDelete = false;
    /**
     * Backs the adapter and is the list saved under the downloadAllPhotosCache key; every position
     * passed to startLoad and the click handlers indexes into it.
     */
    private List<DownloadBean> mDownloadBeans;
    /**
     * Photos handed over through the downloadPhotosCache entry, read once in getAllRecords.
     */
    private List<Photos.PhotosBean> selectedPhotos;
    /**
     * URLs of the restored entries, checked so that a handed-over photo already in the list is not
     * added again.
     */
    private List<String> urlList;
    /**
     * Counted up and down by onDownloadPhotoClick, and set to 0 or totalSize by changeDeleteStatus
     * and delete.
     */
    private int selectCount = 0;
    /**
     * Size of mDownloadBeans as of the last load or delete; the select-all label and the counter
     * compare selectCount against it.
     */
    private int totalSize;
    private DownloadAdapter downloadAdapter;
    /**
     * Incremented by each startLoad and decremented in every taskEnd. While it is non-zero,
     * delete mode and photo taps show a loading toast instead.
     */
    private int downloadSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        setTopTitle(R.string.download_manager);
        setTopRightLayout(R.string.delete, false);
        initView();
        showPWProgressDialog();
        // With one parallel task, enqueued downloads run one after another rather than all at
        // once.
        DownloadDispatcher.setMaxParallelRunningCount(1);//设置队列加载数
        // getAllRecords, which loads the list, starts downloads and dismisses the progress dialog,
        // runs once the storage permission is held: now, or when it is granted.
        storagePermission();
    }

    /**
     * Builds empty lists and the grid so the views work before the cached records load;
     * getAllRecords later replaces mDownloadBeans.
     */
    public void initView() {
        mDownloadBeans = new ArrayList<>();
        urlList = new ArrayList<>();

        //RecyclerView设置
        manager = new GridLayoutManager(DownloadActivity.this, 3, RecyclerView.VERTICAL, false);
        downloadRecyclerView.setLayoutManager(manager);
        downloadAdapter = new DownloadAdapter(DownloadActivity.this, R.layout.item_download_photos);
        downloadRecyclerView.setAdapter(downloadAdapter);
        downloadRecyclerView.addItemDecoration(new RecyclerItemDecoration(this));

        // Child clicks arrive with the adapter position, which is used directly as an index into
        // mDownloadBeans.
        downloadRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_download_photos:
                        if (downloadSize == 0) {
                            onDownloadPhotoClick(position);
                        } else {
                            showToast(R.string.loading);
                        }
                        break;
                    // Restart is allowed even while other downloads run; it enqueues a new task
                    // and counts it in downloadSize.
                    case R.id.restart_download:
                        //重新开始下载
                        startLoad(position);
                        break;
                }
            }
        });
    }

    @Override
    public void TopLeftViewClick(View v) {
        super.TopLeftViewClick(v);
        finish();
    }

    @Override
    public void TopRightViewClick(View v) {
        super.TopRightViewClick(v);
        if (downloadSize == 0) {
            if (isDelete) {
                isDelete = false;
                downloadAdapter.setDelete(false);

                setTopRightLayout(R.string.delete, false);
                downloadBottomBar.setVisibility(View.GONE);
                changeDeleteStatus(false);
            } else {
                isDelete = true;
                downloadAdapter.setDelete(true);
                downloadAdapter.notifyDataSetChanged();

                setTopRightLayout(R.string.cancel, false);
                downloadBottomBar.setVisibility(View.VISIBLE);
                downloadSelectAll.setText(R.string.select_all);
            }
        } else {
            showToast(R.string.loading);
        }
    }

    /**
     * 是否全部选择
     */
    public void changeDeleteStatus(boolean isSelectAll) {
        for (DownloadBean bean : mDownloadBeans) {
            bean.setSelected(isSelectAll);
        }
        if (isSelectAll) {
            selectCount = totalSize;
            downloadSelectAll.setText(R.string.cancel);
        } else {
            downloadSelectAll.setText(R.string.select_all);
            selectCount = 0;
        }
        downloadAdapter.notifyDataSetChanged();
        // The counter gets the selected and total counts, for example 5 and 5 after select-all on
        // a list of five.
        downloadSelectOk.setText(String.format(getString(R.string.select_total_num), selectCount, totalSize));
    }

    @Override
    protected void onPause() {
        // Saves current statuses and offsets, so a reopened screen knows which entries are
        // finished (status 2) and skips them.
        super.onPause();
        ACache.get(DownloadActivity.this).put("downloadAllPhotosCache", (Serializable) mDownloadBeans);
    }

    @Override
    protected void onDestroy() {
        // Selection flags are cleared before the final save so the restored list opens with
        // nothing selected; all queued and running tasks are cancelled.
        super.onDestroy();
        for (DownloadBean bean : mDownloadBeans) {
            bean.setSelected(false);
        }
        OkDownload.with().downloadDispatcher().cancelAll();
        ACache.get(DownloadActivity.this).put("downloadAllPhotosCache", (Serializable) mDownloadBeans);
    }

    /**
     * 读取sd 权限
     */
    public void storagePermission() {
        if (checkPermission(3, PermissionsUtil.getReadWriteStoragePermission())) {
            getAllRecords();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String perm) {
        MyLog.i("权限同意");
        // One call per granted permission: the list loads on the second of the pair.
        if (requestCode == 3 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
            getAllRecords();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String perm, String denyType) {
        MyLog.i("权限拒绝");
        // Only a denial of type never leads to the settings screen, with request code 100. Other
        // denials leave the list unloaded and the progress dialog showing.
        if (denyType.equals("never")) {
            PermissionsUtil.goSettings2Permissions(this, "", getString(R.string.go_setting), 100);
        }
    }

    @OnClick({R.id.bt_no_photos, R.id.download_select_all, R.id.download_select_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_select_all:
                // Select-all acts as a toggle: with 2 of 5 selected it selects all 5, and with 5
                // of 5 it clears them.
                if (selectCount < totalSize) {
                    changeDeleteStatus(true);
                } else {
                    changeDeleteStatus(false);
                }
                break;
            case R.id.download_select_ok:
                // With nothing selected, the confirm button does nothing.
                if (selectCount > 0) {
                    //删除照片
                    confirmDialog(getString(R.string.confirm_delete_photo));
                }
                break;
            case R.id.bt_no_photos:
                finishActivity();
                break;
        }
    }

    /**
     * Asks the media scanner to index the download folder and broadcasts a scan intent for the
     * given file, so it shows in the gallery.
     */
    public void addToMediaScanner(File file) {
        //扫描保存至本地的图片，显示在相册
        MediaScannerConnection.scanFile(DownloadActivity.this, new String[]{Common.PHOTO_DOWNLOAD_PATH}, null, null);

        //重新给该类型文件(图片或视频)建立索引并显示到图库或相册文件夹中
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUtils.fileToUri2(DownloadActivity.this, file)));
    }

    /**
     * 扫描SD文件到多媒体数据库
     *
     * @param filepath 扫描的文件路径
     */
    public void fileScan(String filepath) {
        Uri data = Uri.parse("file://" + filepath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * Restores the saved list, appends each handed-over photo whose download URL is not already
     * present, saves the result and starts tasks. The handover entry is removed right after
     * reading, so the same photos are added only once.
     */
    private void getAllRecords() {
        mDownloadBeans = (List<DownloadBean>) ACache.get(DownloadActivity.this).getAsObject("downloadAllPhotosCache");

        if (mDownloadBeans != null) {
            for (DownloadBean bean : mDownloadBeans) {
                urlList.add(bean.getUrl());
            }
        } else {
            mDownloadBeans = new ArrayList<>();
        }
        selectedPhotos = (List<Photos.PhotosBean>) ACache.get(DownloadActivity.this).getAsObject("downloadPhotosCache");
        ACache.get(DownloadActivity.this).remove("downloadPhotosCache");

        if (selectedPhotos != null) {
            String fileName;
            int type;
            String url;
            String img;

            for (Photos.PhotosBean bean : selectedPhotos) {
                // Only a mime type of exactly mp4 counts as video, with the MP4 URL and type 1.
                // Anything else, including an empty type, uses the original image URL and type 0.
                if (!TextUtils.isEmpty(bean.getMimeType()) && bean.getMimeType().equals("mp4")) {
                    fileName = bean.getId() + ".mp4";
                    type = 1;
                    url = "https://web.photo-host.example/" + bean.getWMP4().getUrl();
                } else {
                    fileName = bean.getId() + ".jpg";
                    type = 0;
                    url = "https://web.photo-host.example/" + bean.getOriginalInfo().getUrl();
                }
                img = "https://web.photo-host.example/" + bean.getThumbnail().getX512().getUrl();
                // Duplicates are judged by the full download URL, so a photo already in the saved
                // list keeps its old status and offset.
                if (!urlList.contains(url)) {
                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.setUrl(url);
                    downloadBean.setFileName(fileName);
                    downloadBean.setFilePath(Common.PHOTO_DOWNLOAD_PATH);
                    downloadBean.setImg(img);
                    downloadBean.setType(type);
                    downloadBean.setStatus(0);
                    downloadBean.setCurrentOffset(0);
                    downloadBean.setTotalLength(0);
                    // Inserting at index 0 puts each new entry ahead of the restored ones, so a
                    // batch of A then B appears as B, A, then the older entries.
                    mDownloadBeans.add(0, downloadBean);
                }
            }
        }

        ACache.get(DownloadActivity.this).put("downloadAllPhotosCache", (Serializable) mDownloadBeans);
        // An empty list shows the placeholder and hides the delete controls; the steps below still
        // run with zero entries.
        if (mDownloadBeans.size() == 0) {
            noDownloadPhoto.setVisibility(View.VISIBLE);
            downloadBottomBar.setVisibility(View.GONE);
            goneTopRightView();
        }

        totalSize = mDownloadBeans.size();
        downloadAdapter.setNewData(mDownloadBeans);
        downloadSelectOk.setText(String.format(getString(R.string.select_total_num), 0, totalSize));
        dismissPWProgressDialog();

        //开始下载
        for (int i = 0; i < mDownloadBeans.size(); i++) {
            // Finished entries (status 2) are skipped. Waiting (0), failed (3) and interrupted
            // in-progress (1) entries are downloaded again.
            if (mDownloadBeans.get(i).getStatus() != 2) {
                startLoad(i);
            }
        }
    }

    /**
     * 删除
     */
    private void delete() {
        // Removes every selected bean, saves the shorter list and rebinds the adapter. Tasks are
        // cancelled only when no entries remain.
        MyLog.i("delete size" + mDownloadBeans.size());
        Iterator<DownloadBean> it = mDownloadBeans.iterator();
        while (it.hasNext()) {
            DownloadBean photo = it.next();
            if (photo.isSelected()) {
                it.remove();
            }
        }
        ACache.get(DownloadActivity.this).put("downloadAllPhotosCache", (Serializable) mDownloadBeans);

        if (mDownloadBeans.size() == 0) {
            //删除全部的下载任务
            OkDownload.with().downloadDispatcher().cancelAll();
            noDownloadPhoto.setVisibility(View.VISIBLE);
            downloadBottomBar.setVisibility(View.GONE);
            goneTopRightView();
        }
        totalSize = mDownloadBeans.size();
        // The selected entries are gone, so nothing is selected now.
        selectCount = 0;
        downloadAdapter.setNewData(mDownloadBeans);
        downloadSelectOk.setText(String.format(getString(R.string.select_total_num), 0, totalSize));
    }

    /**
     * 弹出确认对话框
     *
     * @param title 对话框标题
     */
    public void confirmDialog(final String title) {
        // The one-element array lets the anonymous listener keep the input view it finds in start.
        final EditText[] inputInfo = new EditText[1];
        MyDialogUtil.showDialog(DownloadActivity.this, getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil util, Dialog dialog) {
                util.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                util.setText(R.id.update_info_title, title);
                inputInfo[0] = dialog.findViewById(R.id.input_info);
                // The shared dialog layout has an input box that a delete confirmation does not
                // use, so it is hidden.
                inputInfo[0].setVisibility(View.GONE);
            }

            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.confirm_btn:
                        MyDialogUtil.dismissDialog();
                        delete();
                        break;
                    case R.id.cancel_bnt:
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }
        });
    }

    /**
     * In delete mode, a tap toggles the entry's selection and keeps selectCount, the select-all
     * label and the counter in step. Otherwise only a finished entry opens the preview.
     */
    public void onDownloadPhotoClick(int position) {
        MyLog.i("position", position + "");
        DownloadBean downloadBean = mDownloadBeans.get(position);
        if (isDelete) {
            if (!mDownloadBeans.get(position).isSelected()) {
                mDownloadBeans.get(position).setSelected(true);
                //增加选择的数量
                selectCount++;
            } else {
                mDownloadBeans.get(position).setSelected(false);
                //减少选择的数量
                selectCount--;
            }
            // Example: with 4 entries, selecting the fourth makes selectCount 4, equal to
            // totalSize, so the label offers cancel.
            if (selectCount < totalSize) {
                downloadSelectAll.setText(R.string.select_all);
            } else {
                downloadSelectAll.setText(R.string.cancel);
            }
            downloadSelectOk.setText(String.format(getString(R.string.select_total_num), selectCount, totalSize));
            downloadAdapter.notifyItemChanged(position);
        } else {
            //可以预览
            if (downloadBean.getStatus() == 2) {
                //预览
                // The preview shows only finished entries, so the position counts those alone.
                int finished = 0;
                // For position 3 with entries 0 and 2 finished, finished is 2, so the preview
                // opens its third image, which is this entry.
                for (int i = 0; i < position; i++) {
                    if (mDownloadBeans.get(i).getStatus() == 2) finished++;
                }
                Intent intent = new Intent(this,PreviewDownloadPhotosActivity.class);
                intent.putExtra("position",finished);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds an OkDownload task that saves one entry to the download folder under its file name,
     * then enqueues it; downloadSize counts the task until taskEnd. The listener keeps the bean
     * and its position and updates both on each callback.
     */
    private void startLoad(final int position) {
        if (position < 0 && position > mDownloadBeans.size()) {
            return;
        }
        final DownloadBean downloadBean = mDownloadBeans.get(position);
        downloadSize++;
        // The stored URL goes through RetrofitManager.redirect first. With
        // setPassIfAlreadyCompleted(false), a file already on disk is downloaded again; progress
        // callbacks come at most every 30 ms.
        DownloadTask task = new DownloadTask.Builder(RetrofitManager.redirect(downloadBean.getUrl()), Common.PHOTO_DOWNLOAD_PATH, downloadBean.getFileName())
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                MyLog.i("taskStart: " + task.getUrl());
                // Status 0 and a cell refresh at start; connected and progress then move it to 1.
                downloadBean.setStatus(0);
                downloadAdapter.notifyItemChanged(position);
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
                MyLog.i("retry: " + task.getUrl());
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                downloadBean.setStatus(1);
                MyLog.i("connected: " + task.getUrl());
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                downloadBean.setStatus(1);
                // Offset and total length feed the cell's progress; for example, 300000 of 1200000
                // bytes is a quarter done.
                downloadBean.setCurrentOffset(currentOffset);
                downloadBean.setTotalLength(totalLength);
                downloadAdapter.notifyItemChanged(position);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception e, Listener1Assist.Listener1Model model) {
                MyLog.i("taskEnd: " + (task == null ? "" : task.getUrl()));
                Log.e("photoapp", "url:" + (task == null ? "" : task.getUrl()) + "   error:" + ((e == null) ? "" : e.getMessage()));
                // An entry counts as finished only when info exists, the bytes received equal the
                // total length and the count is above zero. For example, 1200000 of 1200000 gives
                // status 2, while 900000 of 1200000 or 0 of 0 gives status 3; cancelled and failed
                // tasks end here too.
                if (task.getInfo() == null || task.getInfo().getTotalOffset() != task.getInfo().getTotalLength() || task.getInfo().getTotalOffset() <= 0) {
                    downloadBean.setStatus(3);
                } else {
                    downloadBean.setStatus(2);
                    if (task.getFile() != null) {
                        // Only a finished file is announced to the media scanner.
                        fileScan(task.getFile().getAbsolutePath());
                    }
                }
                downloadSize--;
                downloadAdapter.notifyItemChanged(position);
            }
        });
    }
}
