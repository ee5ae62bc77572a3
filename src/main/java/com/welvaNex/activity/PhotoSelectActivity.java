/*
 * Shows a three-column grid of cached photos that the user can tick, then downloads, shares or
 * deletes the ticked ones according to the action type passed in the intent. onCreate reads
 * selectType, actionType and a PP code from the intent, builds the top bar and grid, and loads
 * either the shared-photo cache or the photo cache. dealData filters that cache into selectList by
 * action type. Taps on a photo's select view, the select-all button or the top-right button change
 * the beans' select flags along with the selectCount and totalSize counters that drive the labels.
 * Confirming collects the ticked beans' URLs or ids and passes them to ActionViewModel, and once a
 * delete has succeeded, leaving the screen posts a refresh event chosen by selectType.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.welvaNex.R;
import com.welvaNex.adapter.SelectPhotoAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.viewmodle.ActionViewModel;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.PermissionsUtil;
import com.welvaNex.utils.RxBus;
import com.welvaNex.view.RecyclerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity implements PermissionsUtil.PermissionCallbacks{

    @BindView(R.id.activity_photo_select)
    LinearLayout activityPhotoSelect;
    @BindView(R.id.no_photos_layout)
    RelativeLayout noPhotosLayout;
    @BindView(R.id.iv_no_download_photo)
    ImageView ivNoDownloadPhoto;
    @BindView(R.id.recycler_photo_select)
    RecyclerView recyclerPhotoSelect;
    @BindView(R.id.select_photo_ok)
    TextView selectPhotoOk;
    @BindView(R.id.select_all)
    TextView selectAll;
    @BindView(R.id.select_bottom_bar)
    LinearLayout selectBottomBar;
    private SelectPhotoAdapter adapter;
    /**
     * Raw list read from ACache; selectList is the filtered subset the grid shows.
     */
    private List<Photos.PhotosBean> cacheList;
    private List<Photos.PhotosBean> selectList;
    private List<Photos.PhotosBean> selectedPhotos; //选择的照片列表
    /**
     * selectCount and totalSize are updated alongside the beans' select flags by every handler,
     * and selectAll reads selectCount < totalSize as not all selected.
     */
    private int selectCount = 0;  // 已选择图片个数
    private int totalSize = 0; //可选照片列表大小
    private boolean isDelete=false;
    private int actionType; // 1表示购买，2表示下载，3表示分享，4表示删除
    private int selectType; // 9999表示分享里面选择图片,8888表示外景照片列表点击进入选择图片进行下载/分享/删除/购买
    private ArrayList<String> selectUrlList; //选择的图片的id列表;可以是id,也可以是url
    private String currentPPCode; // 当前PP码

    private ActionViewModel mActionViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        ButterKnife.bind(this);
        // The storage permission request starts before data loads; loading reads only the cache
        // and does not wait for the answer.
        askForPermission();
        selectType = getIntent().getIntExtra("selectType",0);
        actionType = getIntent().getIntExtra("actionType",0);
        currentPPCode = getIntent().getStringExtra("PPCode");
        initTopBar(actionType);
        initView();
        // 9999 loads the share cache; any other value, including 8888 or a missing extra read as
        // 0, loads the main photo cache.
        if (selectType == 9999){
            loadSharedData();
        }else {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重置选择状态
        if (selectList != null && adapter != null){
            // Also runs right after onCreate, but only when an adapter exists, meaning the
            // filtered list was non-empty. It clears every flag, so a list of 5 photos shows 0 of
            // 5 and the select-all label again.
            totalSize = selectList.size();
            for (int i = 0; i < totalSize; i++) {
                selectList.get(i).setSelect(false);
            }
            selectCount = 0;
            selectAll.setText(R.string.select_all);
            selectPhotoOk.setText(String.format(getString(R.string.select_total_num),selectCount,totalSize));
            setTopRightLayout(R.string.select_all,false);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        // totalSize is still 0 here, so the label starts as 0 of 0 until a load sets the real
        // size.
        selectPhotoOk.setText(String.format(getString(R.string.select_total_num),0,totalSize));
        //默认一行显示三个图片
        recyclerPhotoSelect.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // A non-null empty list keeps the click handlers usable until dealData replaces it.
        selectList = new ArrayList<>();
        recyclerPhotoSelect.addItemDecoration(new RecyclerItemDecoration(this));
        // Attached as a touch listener, it reacts only to child clicks on the select_photos view.
        // position indexes selectList because the adapter is built on that same list.
        recyclerPhotoSelect.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.select_photos){
                    if (!selectList.get(position).isSelecd()){
                        selectList.get(position).setSelect(true);
                        selectCount++;
                    }else {
                        selectList.get(position).setSelect(false);
                        selectCount--;
                    }
                    PhotoSelectActivity.this.adapter.notifyItemChanged(position);
                    // Once every photo is ticked by hand, for example 3 of 3, the button flips to
                    // cancel, so the next select-all press clears them all instead.
                    if (selectCount<totalSize){
                        selectAll.setText(R.string.select_all);
                        setTopRightLayout(R.string.select_all,false);
                    }else {
                        selectAll.setText(R.string.cancel);
                        setTopRightLayout(R.string.cancel,false);
                    }
                    selectPhotoOk.setText(String.format(getString(R.string.select_total_num), selectCount, totalSize));
                }

            }
        });

    }

    public void askForPermission() {
        checkPermission(0, PermissionsUtil.getReadWriteStoragePermission());
    }

    /**
     * @Decretion加载数据
     */
    private void loadData() {
        showPWProgressDialog();
        // The cache entry is cast unchecked; if the lookup gives null, dealData turns it into an
        // empty list and the no-photos layout shows.
        cacheList = (List<Photos.PhotosBean>) ACache.get(this).getAsObject("photosCache");
        dealData(cacheList);
        // dealData always leaves selectList non-null, so this check never skips. An empty result
        // shows the no-photos layout and leaves adapter null.
        if (selectList != null) {
            if (selectList.size() > 0) {
                adapter = new SelectPhotoAdapter(selectList);
                recyclerPhotoSelect.setAdapter(adapter);
                totalSize = selectList.size();
                selectPhotoOk.setText(String.format(getString(R.string.select_total_num),0,totalSize));
                selectBottomBar.setVisibility(View.VISIBLE);
            } else {
                noPhotosLayout.setVisibility(View.VISIBLE);
            }
        }
        // Loading is synchronous, so the progress dialog is shown and dismissed within this one
        // call.
        dismissPWProgressDialog();
    }

    private void loadSharedData() {
        showPWProgressDialog();
        cacheList = (List<Photos.PhotosBean>) ACache.get(this).getAsObject("sharePhotosCache");
        dealData(cacheList);
        if (selectList != null) {
            if (selectList.size() > 0) {
                adapter = new SelectPhotoAdapter(selectList);
                recyclerPhotoSelect.setAdapter(adapter);
                totalSize = selectList.size();
                selectPhotoOk.setText(String.format(getString(R.string.select_total_num),0,totalSize));
                selectBottomBar.setVisibility(View.VISIBLE);
                // Unlike loadData, this path also hides the no-photos layout explicitly when
                // photos exist.
                noPhotosLayout.setVisibility(View.GONE);
            } else {
                noPhotosLayout.setVisibility(View.VISIBLE);
            }
        }
        dismissPWProgressDialog();
    }

    private void dealData(List<Photos.PhotosBean> list) {
        // Starts a fresh list each time, so selectList never keeps beans from an earlier load.
        selectList = new ArrayList<>();
        // 没有缓存时按无照片处理
        if (list == null) {
            return;
        }
        Photos.PhotosBean photo;
        // Action 2 keeps paid items, 3 keeps paid items whose mime type is not mp4, and 4 keeps
        // everything, while any other action type leaves the list empty. For example, a cache of a
        // paid jpg, a paid mp4 and an unpaid jpg gives 2 items for download, 1 for share and 3 for
        // delete.
        switch (actionType){
            case 2://可下载的照片列表
                for (int i=0;i<list.size();i++){
                    photo = list.get(i);
                    if (photo.isIsPaid()){
                        selectList.add(photo);
                    }
                }
                break;
            case 3://可分享的照片列表,分享不能是视频
                for (int i=0;i<list.size();i++){
                    photo = list.get(i);
                    if (photo.isIsPaid() && !photo.getMimeType().equals("mp4")){
                        selectList.add(photo);
                    }
                }
                break;
            case 4:
                selectList.addAll(list);
                break;
        }


    }

    /**
     * Only the buy type 1 shows the top-right select-all button; the other types hide it, though
     * the selection handlers still update its label.
     */
    private void initTopBar(int type) {
        setTopLeftLayout(R.mipmap.icon_left_arrow,true);
        goneTopRightView();
        switch (type){
            case 1:
                visibleTopRightView();
                setTopRightLayout(R.string.select_all,false);
                setTopTitle(R.string.buy);
                break;
            case 2:
                setTopTitle(R.string.download);
                break;
            case 3:
                setTopTitle(R.string.share);
                break;
            case 4:
                setTopTitle(R.string.delete);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // After a successful delete the opening screen's list is out of date, so it is told to
        // refresh: 8888 means the photo list, and any other selectType the shared list.
        if (isDelete){
            if (selectType == 8888){ //如果是从外景照片进入的
                RxBus.get().post("PhotoFragment",0);
            }else { //如果是从分享进入的
                RxBus.get().post("SharedFragment",0);
            }
        }
        finishActivity();
    }

    @Override
    public void TopLeftViewClick(View view) {
        // Same refresh rule as onBackPressed, so leaving by the top-left arrow and by the back key
        // behave alike.
        if (isDelete){
            if (selectType == 8888){ //如果是从外景照片进入的
                RxBus.get().post("PhotoFragment",0);
            }else { //如果是从分享进入的
                RxBus.get().post("SharedFragment",0);
            }
        }
        finishActivity();
    }

    @Override
    public void TopRightViewClick(View view) {
        // The top-right button runs the same toggle as the bottom select-all button, keeping both
        // labels in step.
        super.TopRightViewClick(view);
        selectAll();
    }

    @OnClick({R.id.select_all, R.id.select_photo_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all:
                selectAll();
                break;
            case R.id.select_photo_ok:
                // Confirming with nothing ticked only shows a prompt and creates no view model.
                if (selectCount <= 0) {
                    showToast(R.string.please_select_photos);
                    return;
                }
                dealSelectedPhotos();
                break;
        }
    }

    private void selectAll() {
        // Recomputed from the list because deletes shrink it. With 2 of 5 ticked it ticks all 5,
        // and with all ticked it clears them to 0.
        totalSize = selectList.size();
        if (selectCount < totalSize) {
            for (int i = 0; i < totalSize; i++) {
                selectList.get(i).setSelect(true);
            }
            selectCount = totalSize;
            selectAll.setText(R.string.cancel);
            setTopRightLayout(R.string.cancel,false);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < totalSize; i++) {
                selectList.get(i).setSelect(false);
            }
            selectCount = 0;
            selectAll.setText(R.string.select_all);
            setTopRightLayout(R.string.select_all,false);
            // With an empty list 0 < 0 is false, so this branch is the one reached when no adapter
            // was created, which is why only this notify is null-checked.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        selectPhotoOk.setText(String.format(getString(R.string.select_total_num), selectCount, totalSize));
    }

    /**
     * @Decretion 处理选中的照片：下载、分享或删除
     */
    public void dealSelectedPhotos(){
        // Both output lists are reused across confirms and cleared first, so a second confirm does
        // not resend the previous selection.
        if (selectUrlList == null){
            selectUrlList = new ArrayList<>();
        }else {
            selectUrlList.clear();
        }
        if (mActionViewModel == null){
            mActionViewModel = new ActionViewModel();
        }

        if (selectedPhotos == null){
            selectedPhotos = new ArrayList<>();
        }else {
            selectedPhotos.clear();
        }
        String url;
        // selectUrlList and selectedPhotos are filled in the same order, one entry per ticked
        // bean. Action 2 adds a URL built from the original image, 3 adds the 512 thumbnail URL
        // and 4 adds the photo id.
        for (Photos.PhotosBean photo:selectList){
            switch (actionType){
                case 2: // 下载,下载高清原图
                    url = String.valueOf(ImageUtil.getImageUrl(photo.getOriginalInfo().getUrl()));
                    if (photo.isSelecd()){
                        selectUrlList.add(url);
                        selectedPhotos.add(photo);
                    }
                    break;
                case 3:  //分享 首先获取图片的缩略图的url
                    url = String.valueOf(ImageUtil.getImageUrl(photo.getThumbnail().getX512().getUrl()));
                    if (photo.isSelecd()){
                        selectUrlList.add(url);
                        selectedPhotos.add(photo);
                    }
                    break;
                case 4:
                    String id = photo.getId();
                    if (photo.isSelecd()){
                        selectUrlList.add(id);
                        selectedPhotos.add(photo);
                    }
                    break;
            }
        }
        // Nothing is sent when no ticked bean matched a handled action type; action 1, for
        // example, adds no entries above.
        if (selectUrlList != null && selectUrlList.size()>0){
            switch (actionType){
                case 2: //下载
                    // Download hands the selected beans over through the cache rather than this
                    // URL list; createTask does that hand-off.
                    createTask();
                    break;
                case 3: //分享
                    showPWProgressDialog();
                    // The progress dialog is dismissed in both callbacks, so it closes whether
                    // sharing succeeds or fails.
                    mActionViewModel.share(PhotoSelectActivity.this, selectUrlList, new ActionViewModel.ActionListener() {
                        @Override
                        public void onSuccess() {
                            dismissPWProgressDialog();
                        }

                        @Override
                        public void onFailed() {
                            dismissPWProgressDialog();
                        }
                    });
                    break;
                case 4: //删除
                    // The id array is sized by selectCount, which the selection handlers keep
                    // equal to the number of ticked beans; 3 ticked fills ids[0] to ids[2].
                    String[] ids = new String[selectCount];
                    for (int i = 0; i < selectCount; i++) {
                        ids[i] = selectUrlList.get(i);
                    }
                    mActionViewModel.delete(PhotoSelectActivity.this, ids, currentPPCode, new ActionViewModel.ActionListener() {
                        @Override
                        public void onSuccess() {
                            showToast(R.string.delete_success);
                            // On success the deleted beans leave the shown list and the counters
                            // reset, so deleting 2 of 5 shows 0 of 3. isDelete then makes leaving
                            // the screen post a refresh.
                            selectList.removeAll(selectedPhotos);
                            selectCount = 0;
                            totalSize = selectList.size();
                            selectPhotoOk.setText(String.format(getString(R.string.select_total_num), 0, totalSize));
                            adapter.notifyDataSetChanged();
                            isDelete = true;
                            dismissPWProgressDialog();
                        }

                        @Override
                        public void onFailed() {
                            showToast(R.string.delete_failed);
                            dismissPWProgressDialog();
                        }
                    });
                    break;
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, String perms) {
        MyLog.i("权限同意");
    }

    @Override
    public void onPermissionsDenied(int requestCode, String perms, String neverAsk) {
        MyLog.i("权限拒绝");
        // Only a never-ask-again denial sends the user to the settings screen with request code
        // 100; a plain denial just logs.
        if (neverAsk.equals("never")) {
            PermissionsUtil.goSettings2Permissions(PhotoSelectActivity.this, "", getString(R.string.go_setting), 100);
        }
    }

    public void createTask(){
        // The selected beans are stored in the cache before download starts, because download
        // receives only this activity and not the list; the screen then closes.
        ACache.get(this).put("downloadPhotosCache", (Serializable) selectedPhotos);
        mActionViewModel.download(this);
        finishActivity();
    }
}
