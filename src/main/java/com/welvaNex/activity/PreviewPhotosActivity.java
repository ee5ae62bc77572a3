/*
 * Shows a horizontally paged, one-item-per-page preview of cached photos and videos, with a bottom
 * bar that switches between buying and acting on the item on screen. onCreate reads the entry
 * mode, target photo id, start position, list filter and customer card from the intent.
 * initRecyclerView then builds the pager and calls initData, which picks a cached list by entry
 * mode and hands it to one of the load methods. Each load method sets the adapter data, scrolls to
 * curPosition and calls updateBottomBar, and the scroll listener does the same after each finished
 * swipe. curPosition is the shared index that every click action reads, so it has to stay within
 * mPhotosBeanList.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSONArray;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.adapter.PreviewPhotoAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.viewmodle.ActionViewModel;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ShareUtil;
import com.tools.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 大图预览界面
 */
public class PreviewPhotosActivity extends BaseActivity {
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.payment_tv)
    TextView payTV;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.share_tv)
    TextView shareTv;
    @BindView(R.id.download_tv)
    TextView downloadTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.pay_tips_tv)
    TextView payTipsTv;
    @BindView(R.id.rc_view)
    RecyclerView rcView;
    /**
     * Only 7777, 8888 and 9999 are handled in initData, and delete runs only in 8888.
     */
    private int type = 0;//7777:搜索结果进入  8888:照片界面进入  9999:分享界面进入

    private Drawable drawable;
    private String photoId;
    private ArrayList<String> shareUrl;

    /**
     * Replaced in initData by the cached list, or by a paid or unpaid subset of it, and passed to
     * the adapter through setNewData.
     */
    private List<Photos.PhotosBean> mPhotosBeanList;
    /**
     * Customer card from the 'mCustomerIdsBean' extra. Its hasEntity flag chooses between cart
     * checkout and a direct order, and its code, bind date and site id go into the delete and
     * order requests.
     */
    private CardModel.CustomerIdsBean customerIdsBean;
    private ActionViewModel mActionViewModel;
    private PreviewPhotoAdapter mPreviewPhotoAdapter;
    /**
     * Index of the page on screen. It starts from the 'curPosition' extra, is overwritten by
     * loadPhoto and loadSharedPhoto when photoId matches an item, and by the scroll listener after
     * each swipe.
     */
    private int curPosition = 0;
    private int photoListType = 0;//0：全部 1：已付款 2：未付款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_photos_layout);
        ButterKnife.bind(this);

        // Missing extras fall back to 0 and null; a type of 0 matches no case in initData, so no
        // list is loaded.
        type = getIntent().getIntExtra("selectType", 0);
        photoId = getIntent().getStringExtra("photoId");
        curPosition = getIntent().getIntExtra("curPosition", 0);

        // photoListType keeps its default of 0 (all photos) when the extra is absent, and it only
        // matters for entry mode 8888.
        if (getIntent().hasExtra("photoListType")) {
            photoListType = getIntent().getIntExtra("photoListType", 0);
        }
        this.customerIdsBean = (CardModel.CustomerIdsBean) getIntent().getSerializableExtra("mCustomerIdsBean");

        setTopTitle(R.string.preview_photo);

        // Runs after ButterKnife.bind because the pager and the bottom-bar views it touches must
        // already be bound.
        initRecyclerView();


    }

    /**
     * A horizontal LinearLayoutManager with a PagerSnapHelper makes each swipe settle on exactly
     * one item; data loading starts only after the listener is attached.
     */
    private void initRecyclerView() {
        //初始化照片列表
        mPhotosBeanList = new ArrayList<>();
        // The adapter starts on an empty list; initData later swaps in the cached list through
        // setNewData.
        mPreviewPhotoAdapter = new PreviewPhotoAdapter(R.layout.item_preview_photo_layout, mPhotosBeanList, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcView.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rcView);
        rcView.setAdapter(mPreviewPhotoAdapter);
        rcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The page is read only once the snap has settled, and the size check keeps
                // updateBottomBar from indexing an empty list.
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&mPhotosBeanList!=null&&mPhotosBeanList.size()>0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        // With one full-width item per page after snapping, the last visible
                        // position is the page on screen; settling on the third photo gives 2.
                        curPosition = manager.findLastVisibleItemPosition();
                        updateBottomBar(curPosition);

                    }
                }
            }
        });
        initData();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the video player took the back press itself, and the
        // activity is then left open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video still playing once the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void TopLeftViewClick(View view) {
        finishActivity();
    }

    private void initData() {
        // Each load method dismisses this dialog once the list is shown.
        showPWProgressDialog();
        switch (type) {
            case 7777:
                //搜索fragment进入的大图
                deleteTv.setTextColor(getResources().getColor(R.color.app_gray));
                drawable = getResources().getDrawable(R.drawable.delete_p);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                deleteTv.setCompoundDrawables(null, drawable, null, null);
                deleteTv.setClickable(false);
                //缓存数据初始化
                mPhotosBeanList = (List<Photos.PhotosBean>) ACache.get(this).getAsObject("searchPhotosCache");
                // Search mode does no photoId lookup, so the position from the intent is used as
                // it is.
                loadSearchPhoto();
                break;
            case 8888:
                //照片界面进入的大图
                deleteTv.setTextColor(getResources().getColor(R.color.app_blue));
                drawable = getResources().getDrawable(R.drawable.delete_n);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                deleteTv.setCompoundDrawables(null, drawable, null, null);
                deleteTv.setClickable(true);
                //缓存数据初始化
                List<Photos.PhotosBean> mPhotos = (List<Photos.PhotosBean>) ACache.get(this).getAsObject("photosCache");
                List<Photos.PhotosBean> mPaidPhotosList=new ArrayList<>();
                List<Photos.PhotosBean> mUnPaidPhotosList =new ArrayList<>();

                for (int i = 0; i < mPhotos.size(); i++) {
                    Photos.PhotosBean photosBean = mPhotos.get(i);
                    if (photosBean.isIsPaid()) {
                        mPaidPhotosList.add(photosBean);
                    }else {
                        mUnPaidPhotosList.add(photosBean);
                    }

                }
                if (photoListType == 0) {
                    this.mPhotosBeanList = mPhotos;
                } else if (photoListType == 1) {
                    this.mPhotosBeanList=mPaidPhotosList;
                } else {
                    this.mPhotosBeanList=mUnPaidPhotosList;
                }
                loadPhoto();
                break;
            case 9999:
                //分享界面进入的大图
                deleteTv.setTextColor(getResources().getColor(R.color.app_gray));
                drawable = getResources().getDrawable(R.drawable.delete_p);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                deleteTv.setCompoundDrawables(null, drawable, null, null);
                deleteTv.setClickable(false);
                // Shared photos open straight on the action bar; updateBottomBar can still switch
                // the bar per item.
                payLl.setVisibility(View.GONE);
                actionLl.setVisibility(View.VISIBLE);
                //缓存数据初始化
                mPhotosBeanList = (List<Photos.PhotosBean>) ACache.get(this).getAsObject("sharePhotosCache");
                loadSharedPhoto();
                break;
        }
    }

    private void loadSearchPhoto() {
        mPreviewPhotoAdapter.setNewData(mPhotosBeanList);
        rcView.scrollToPosition(curPosition);
        updateBottomBar(curPosition);
        dismissPWProgressDialog();
    }

    private void loadSharedPhoto() {
        // If photoId matches an item's id, curPosition becomes that index and overrides the
        // intent's position. The loop does not stop at a match, so with duplicate ids the last
        // match wins.
        for (int i = 0; i < mPhotosBeanList.size(); i++) {
            Photos.PhotosBean photosBean = mPhotosBeanList.get(i);
            if (photosBean == null) {
                return;
            }
            if (photosBean.getId().equals(photoId)) {
                curPosition = i;
            }
        }
        mPreviewPhotoAdapter.setNewData(mPhotosBeanList);
        rcView.scrollToPosition(curPosition);
        updateBottomBar(curPosition);
        dismissPWProgressDialog();
    }

    private void loadPhoto() {
        // Same lookup as in loadSharedPhoto, but run over the list that may have been filtered, so
        // the index found is relative to that list.
        for (int i = 0; i < mPhotosBeanList.size(); i++) {
            Photos.PhotosBean photosBean = mPhotosBeanList.get(i);
            if (photosBean == null) {
                return;
            }
            if (photosBean.getId().equals(photoId)) {
                curPosition = i;
            }
        }
        mPreviewPhotoAdapter.setNewData(mPhotosBeanList);
        rcView.scrollToPosition(curPosition);
        updateBottomBar(curPosition);
        dismissPWProgressDialog();
    }

    /**
     * Sets the title to the item's park name and picks the bar. A paid item gets the
     * share/download/delete row, with the payment link shown only when the card has an entity. An
     * unpaid item gets the pay row, with a tip worded for video when the mime type is 'mp4' and
     * for photos otherwise. i must be a valid index into mPhotosBeanList.
     */
    private void updateBottomBar(int i) {
        setTopTitle(mPhotosBeanList.get(i).getParkName());
        if (mPhotosBeanList.get(i).isIsPaid()) {
            payLl.setVisibility(View.GONE);
            actionLl.setVisibility(View.VISIBLE);
            if (customerIdsBean.isHasEntity()) {
                payTV.setVisibility(View.VISIBLE);
            } else {
                payTV.setVisibility(View.GONE);
            }
        } else {
            if (mPhotosBeanList.get(i).getMimeType().equals("mp4")) {
                payTipsTv.setText(R.string.buy_video_tips);
            } else {
                payTipsTv.setText(R.string.buy_tips);
            }

            payLl.setVisibility(View.VISIBLE);
            actionLl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds full URLs by putting the web host in front of the item's stored paths. ShareUtil
     * loads them and then calls onLoad with local URIs or onError, and both callbacks close the
     * dialog opened by the share click.
     */
    private void share(Photos.PhotosBean photosBean) {
        if (photosBean == null) {
            return;
        }
        if (photosBean.getMimeType().equals("mp4")) {
            // shareUrl is reused between shares and is cleared so only the current item's link is
            // kept.
            if (shareUrl == null) {
                shareUrl = new ArrayList<>();
            } else {
                shareUrl.clear();
            }
            shareUrl.add("https://web.photos.example/" + photosBean.getThumbnail().getX1024().getUrl());
            // For a video, ShareUtil gets the single WMP4 URL, and the first URI it returns is
            // shared as one video.
            String url = "https://web.photos.example/" + photosBean.getWMP4().getUrl();
            LogUtil.i("mp4: " + url);

            new ShareUtil(this, url, new ShareUtil.OnShareListener() {
                @Override
                public void onLoad(ShareUtil shareUtil, ArrayList<Uri> uris) {
                    shareUtil.shareSingleVideo(uris.get(0));
                    dismissPWProgressDialog();
                }

                @Override
                public void onError(String s) {
                    dismissPWProgressDialog();
                }
            });

        } else {
            if (shareUrl == null) {
                shareUrl = new ArrayList<>();
            } else {
                shareUrl.clear();
            }
            // For a photo, the 1024 thumbnail URL is shared through the multiple-image share as a
            // one-element list.
            shareUrl.add("https://web.photos.example/" + photosBean.getThumbnail().getX1024().getUrl());

            new ShareUtil(this, shareUrl, new ShareUtil.OnShareListener() {
                @Override
                public void onLoad(ShareUtil shareUtil, ArrayList<Uri> uris) {
                    shareUtil.shareMultipleImage(uris);
                    dismissPWProgressDialog();
                }

                @Override
                public void onError(String s) {
                    dismissPWProgressDialog();
                }
            });

        }

    }

    /**
     * All five buttons come here. The view model is created on the first click, and every case
     * acts on mPhotosBeanList.get(curPosition).
     */
    @OnClick({R.id.pay_btn, R.id.payment_tv, R.id.share_tv, R.id.download_tv, R.id.delete_tv})
    public void onViewClicked(View view) {
        if (mActionViewModel == null) {
            mActionViewModel = new ActionViewModel();
        }
        switch (view.getId()) {
            case R.id.pay_btn:
                // An item flagged offline-only cannot be bought here, so only a toast is shown.
                if (mPhotosBeanList.get(curPosition).isOfflineOnly()) {
                    showToast(R.string.only_offline_buy);
                    return;
                }
                // For a card with an entity, the single current item becomes the application's
                // cart and the cart choice screen opens with request code 10100.
                if (customerIdsBean.isHasEntity()) {
                    List<Photos.PhotosBean> photosBeanList = new ArrayList<>();
                    photosBeanList.add(mPhotosBeanList.get(curPosition));
                    //把选择的照片都存入
                    ((MyApp) getApplication()).setShoppingCart(photosBeanList);
                    Intent toShoppingCart = new Intent(PreviewPhotosActivity.this, ShoppingCartChoiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerIdsBean", customerIdsBean);
                    toShoppingCart.putExtras(bundle);
                    startActivityForResult(toShoppingCart, 10100);
                } else {
                    //无实体用户直接支付
                    createOrder();
                }
                break;
            case R.id.payment_tv:
                // The payment link offers only the cart path; for a card without an entity it does
                // nothing.
                if (customerIdsBean.isHasEntity()) {
                    List<Photos.PhotosBean> photosBeanList = new ArrayList<>();
                    photosBeanList.add(mPhotosBeanList.get(curPosition));
                    //把选择的照片都存入
                    ((MyApp) getApplication()).setShoppingCart(photosBeanList);
                    Intent toShoppingCart = new Intent(PreviewPhotosActivity.this, ShoppingCartChoiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerIdsBean", customerIdsBean);
                    toShoppingCart.putExtras(bundle);
                    startActivityForResult(toShoppingCart, 10100);
                }
                break;
            case R.id.share_tv:
                // The ShareUtil callbacks in share close this dialog.
                showPWProgressDialog();
                share(mPhotosBeanList.get(curPosition));
                break;
            case R.id.download_tv:
                Photos.PhotosBean photosBean = mPhotosBeanList.get(curPosition);
                // Only paid items can be downloaded. The item is stored under
                // 'downloadPhotosCache' as a one-element list before download is called.
                if (!photosBean.isIsPaid()) {
                    return;
                }
                List<Photos.PhotosBean> list = new ArrayList<>();
                list.add(photosBean);
                ACache.get(this).put("downloadPhotosCache", (Serializable) list);

                mActionViewModel.download(this);
                break;
            case R.id.delete_tv:
                // Delete sends the current item's id together with the card code and runs only in
                // entry mode 8888.
                if (type == 8888) {
                    String[] ids = new String[1];
                    ids[0] = mPhotosBeanList.get(curPosition).getId();
                    mActionViewModel.delete(this, ids, customerIdsBean.getCode(), new ActionViewModel.ActionListener() {
                        @Override
                        public void onSuccess() {
                            // Drops the deleted page from the pager and shows the bar of the
                            // page now shown, then posts an event so the photo list screen
                            // refreshes.
                            mPreviewPhotoAdapter.remove(curPosition);
                            mPreviewPhotoAdapter.notifyDataSetChanged();
                            if (mPhotosBeanList.size() > 0) {
                                // Clamps the index to the new last item: deleting the last of 3
                                // photos at index 2 moves to 1, while deleting index 0 shows the
                                // photo that slid into 0.
                                curPosition = Math.min(curPosition, mPhotosBeanList.size() - 1);
                                updateBottomBar(curPosition);
                            } else {
                                // No photo is left to act on.
                                payLl.setVisibility(View.GONE);
                                actionLl.setVisibility(View.GONE);
                            }
                            switch (type){
                                case 8888:
                                    //告知照片界面我删除了，你要刷新一下
                                    RxBus.get().post("PhotoFragment",0);
                                    break;
                                case 9999:
                                    //告知分享界面我删除了，你要刷新一下
                                    RxBus.get().post("SharedFragment",0);
                                    break;

                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Places a one-item order for the current photo or video and opens checkout with the returned
     * OrderModel. It sends no request when the card is null or the list is null or empty;
     * otherwise the dialog is closed on both success and failure.
     */
    public void createOrder() {
        if (customerIdsBean == null) {
            return;
        }
        if (mPhotosBeanList == null || mPhotosBeanList.size() == 0) {
            return;
        }
        showPWProgressDialog();
        Map<String, Object> map = new HashMap<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(hashMap);
        // The order type comes from the mime type: 'mp4' is ordered as DigitalVideo and anything
        // else as DigitalPhoto.
        map.put("type", mPhotosBeanList.get(curPosition).getMimeType().equals("mp4") ? "DigitalVideo" : "DigitalPhoto");
        map.put("PPCode", customerIdsBean.getCode());
        map.put("date", customerIdsBean.getBindOn());
        // photoId is overwritten with the id of the item being ordered.
        photoId = mPhotosBeanList.get(curPosition).getId();
        map.put("proId", photoId);
        map.put("count", 1);
        map.put("siteId", customerIdsBean.getSiteId());
        map.put("terminal", "01");
        map.put("sys", "02");
        MyLog.e(map.toString());
        HttpUtil.postCallback(this, "https://api.photos.example/ai/order/createOrder", OrderModel.class, map, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                OrderModel model = (OrderModel) object;
                // A null model skips checkout but the dialog is still closed.
                if (model != null) {
                    Intent intent = new Intent();
                    intent.putExtra("orderModel", model);
                    intent.setClass(PreviewPhotosActivity.this, CheckOutActivity.class);
                    startActivity(intent);
                }
                dismissPWProgressDialog();
            }

            @Override
            public void onFailure(int returnCode) {
                super.onFailure(returnCode);
                dismissPWProgressDialog();
            }
        });
    }


}
