/*
 * Shows a card's photos in a three-column staggered grid with pull-to-refresh and page-by-page
 * loading, plus a horizontal row of faces for face cards. onActivityCreated builds both adapters,
 * subscribes to the RxBus "PhotoFragment" channel and starts the first page request. getPhotos
 * posts the request and dealData merges the answer into the full list, re-splits it into paid and
 * unpaid lists, and gives the adapter the list that photoListType selects. The public methods let
 * the host switch manager mode, shopping-cart mode and the filter, and open the cart screen with
 * the adapter's selection. Cards whose type is not 0 show neither list.
 */
package com.welvaNex.fragment;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.activity.FaceCameraActivity;
import com.welvaNex.activity.MoreFaceActivity;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.activity.PreviewPhotosActivity;
import com.welvaNex.activity.ShoppingCartChoiceActivity;
import com.welvaNex.adapter.PhotoListAdapter;
import com.welvaNex.base.BaseFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.FaceModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ScreenUtil;
import com.welvaNex.view.CustomLoadMoreView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhotoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshView;
    @BindView(R.id.no_photos_layout)
    RelativeLayout noPhotosLayout;
    @BindView(R.id.face_rv)
    RecyclerView faceRv;
    private PhotoListAdapter mPhotoListAdapter;
    private BaseQuickAdapter faceAdapter;
    Unbinder unbinder;
    private List<FaceModel> faceModels;
    private Subscription subscription;
    private List<Photos.PhotosBean> mPhotosBeanList;
    /**
     * Derived from mPhotosBeanList by dealData; they hold the same bean objects as the full list,
     * split by isIsPaid.
     */
    private List<Photos.PhotosBean> mPhotosBeanBuyList = new ArrayList<>();
    private List<Photos.PhotosBean> mPhotosBeanUnbuyList = new ArrayList<>();
    /**
     * Last value received on the RxBus channel; -1 means nothing pending. onResume reloads only
     * when it is 0.
     */
    private int type = -1;
    /**
     * Sent as pageNum. It is set from the server's pageNum after each non-empty answer, raised by
     * onLoadMoreRequested and lowered again when a load-more fails.
     */
    private int curPage = 1;
    /**
     * Stays -1 until the first non-empty answer, so load-more ends at once before any data has
     * arrived.
     */
    private int totalPage = -1;
    private boolean beginBuy = false;
    /**
     * Any value other than 0 or 1 selects the unpaid list. Click positions index whichever list
     * this value selects.
     */
    private int photoListType = 0;//默认所有，1：已购买，2：未购买
    private PhotoActivity mActivity;
    private CardModel.CustomerIdsBean mCustomerIdsBean;
    /**
     * True after the last photo request succeeded, false after it failed; read through
     * loadPhotosFinish.
     */
    private boolean photoLoadState = false;

    public PhotoFragment() {
    }

    /**
     * The card is also kept in the arguments: a fragment that the system recreates through the
     * no-arg constructor takes it, and its activity, back in onActivityCreated.
     */
    public PhotoFragment(PhotoActivity activity, CardModel.CustomerIdsBean customerIdsBean) {
        mActivity = activity;
        mCustomerIdsBean = customerIdsBean;
        Bundle arguments = new Bundle();
        arguments.putSerializable("customerIdsBean", customerIdsBean);
        setArguments(arguments);
    }

    /**
     * Switches every item's manager state and redraws; does nothing before initRecyclerView has
     * run.
     */
    public void managerClicked(boolean state) {
        if (mPhotoListAdapter != null) {
            mPhotoListAdapter.isManagerState(state);
            mPhotoListAdapter.notifyDataSetChanged();
        }
    }

    //开启购物车状态
    public boolean updateShoppingCartState(boolean state) {
        if (mPhotoListAdapter != null && mPhotosBeanList != null && mPhotosBeanList.size() > 0) {
            beginBuy = state;
            mPhotoListAdapter.setBeginBuy(state);
            mPhotoListAdapter.notifyDataSetChanged();
            try {
                showGuild();
            } catch (Throwable t) {
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picking the current filter again returns at once and keeps the cart. Any real change empties
     * the adapter's cart before the shown list is swapped.
     */
    public void updateSelectType(int type) {
        if (type == photoListType)
            return;
        photoListType = type;
        if (mPhotoListAdapter != null) {
            mPhotoListAdapter.getShoppingCart().clear();
        }
        if (photoListType == 0) {
            mPhotoListAdapter.setNewData(mPhotosBeanList);
        } else if (photoListType == 1) {
            mPhotoListAdapter.setNewData(mPhotosBeanBuyList);
        } else {
            mPhotoListAdapter.setNewData(mPhotosBeanUnbuyList);
        }
    }

    public boolean getShoppingCartState() {
        return beginBuy;
    }

    //跳转到购物车
    public void shoppingCart(CardModel.CustomerIdsBean customerIdsBean) {
        if (mPhotoListAdapter != null) {
            List<Photos.PhotosBean> photosBean = mPhotoListAdapter.getShoppingCart();
            if (photosBean != null && photosBean.size() > 0) {
                ((MyApp) getActivity().getApplication()).setShoppingCart(photosBean);
                Intent intent = new Intent(getActivity(), ShoppingCartChoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customerIdsBean", customerIdsBean);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 10100);
            }
        }
    }

    //我的购物车返回后刷新页面
    public void refushShoppingCart() {
        if (mPhotoListAdapter != null) {
            mPhotoListAdapter.notifyDataSetChanged();
            ((PhotoActivity) getActivity()).updateSelectCount(mPhotoListAdapter.getShoppingCart().size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e("onCreateView");
        View view = inflater.inflate(R.layout.fragment_photo_layout, container, false);
        // The returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.e("onActivityCreated");
        // Activity and card are read again here, so the values hold both for a fragment made by
        // the two-argument constructor and for one recreated by the system.
        mActivity = (PhotoActivity) getActivity();
        mCustomerIdsBean = (CardModel.CustomerIdsBean) getArguments().getSerializable("customerIdsBean");
        initRecyclerView();
        initFaceRecyclerView();

        // This subscription lives until onDestroy, not onDestroyView. A new view gets a new one,
        // so the previous one is released first.
        if (subscription != null) subscription.unsubscribe();
        subscription = RxBus.get().register("PhotoFragment", Integer.class).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                type = integer;
            }
        });

        // Such cards hide the face row and the photo list and load nothing. The bus subscription
        // above is still kept.
        if (mCustomerIdsBean.getType() != 0) {
            faceRv.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            return;
        }
        // A first load starts at page 1; updateType 0 replaces the list and isRefresh false shows
        // the progress dialog.
        curPage = 1;
        getPhotos(false, 0);
        if (mCustomerIdsBean.isFaceCard())
            getFaceData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A 0 posted on the bus triggers one full reload when the fragment resumes. type is reset
        // only after the card check passes, so for cards whose type is not 0 it stays 0.
        if (type == 0) {
            if (mCustomerIdsBean.getType() != 0) {
                faceRv.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                return;
            }
            curPage = 1;
            getPhotos(false, 0);
            type = -1;
            if (mCustomerIdsBean.isFaceCard())
                getFaceData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Each call makes a new list and a new adapter, so a recreated view starts empty until the
     * first answer arrives.
     */
    private void initRecyclerView() {
        mPhotosBeanList = new ArrayList<>();
        mPhotoListAdapter = new PhotoListAdapter(R.layout.item_photo_section_content, mPhotosBeanList);
        mPhotoListAdapter.allowEntityBuy(mCustomerIdsBean.allowEntityBuy());
        refreshView.setEnabled(true);
        refreshView.setOnRefreshListener(this);
        mPhotoListAdapter.setLoadMoreView(new CustomLoadMoreView());
        mPhotoListAdapter.setOnLoadMoreListener(this, recyclerView);
        mPhotoListAdapter.disableLoadMoreIfNotFullPage();
        // Three columns; showGuild sizes its highlight on this width.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mPhotoListAdapter);

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position refers to the list currently in the adapter, so the lookup must follow
                // the same photoListType branches as updateSelectType and dealData.
                if (view.getId() == R.id.item_iv) {
                    Photos.PhotosBean photosBean = null;
                    if (photoListType == 0) {
                        photosBean = mPhotosBeanList.get(position);
                    } else if (photoListType == 1) {
                        photosBean = mPhotosBeanBuyList.get(position);
                    } else {
                        photosBean = mPhotosBeanUnbuyList.get(position);
                    }
                    Intent intent = new Intent(mActivity, PreviewPhotosActivity.class);
                    intent.putExtra("selectType", 8888);
                    intent.putExtra("photoId", photosBean.getId());
                    intent.putExtra("mCustomerIdsBean", mCustomerIdsBean);
                    // The position is relative to the list that photoListType selects, so both are
                    // sent together.
                    intent.putExtra("curPosition", position);
                    intent.putExtra("photoListType", photoListType);
                    mActivity.startActivity(intent);
                } else if (view.getId() == R.id.item_checkbox) {
                    Photos.PhotosBean selectedBean;
                    if (photoListType == 0) {
                        selectedBean = mPhotosBeanList.get(position);
                    } else if (photoListType == 1) {
                        selectedBean = mPhotosBeanBuyList.get(position);
                    } else {
                        selectedBean = mPhotosBeanUnbuyList.get(position);
                    }
                    // Toggles the bean in the adapter's cart, then reports the new cart size to
                    // the activity.
                    mPhotoListAdapter.setSelected(selectedBean, view);
                    ((PhotoActivity) getActivity()).updateSelectCount(mPhotoListAdapter.getShoppingCart().size());
                }
            }
        });
    }

    private void initFaceRecyclerView() {
        faceModels = new ArrayList<>();
        faceRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        faceAdapter = new BaseQuickAdapter<FaceModel, BaseViewHolder>(R.layout.item_face, faceModels) {
            @Override
            protected void convert(BaseViewHolder helper, FaceModel item) {
                if (item == null) {
                    return;
                }
                ImageUtil.loadImage("https://web.snapshots.example/" + item.getUrl(), helper.getView(R.id.face_iv));
                // Bound faces hide the blur overlay. Only the overlay is clickable, so only
                // unbound faces open the binding camera.
                if (item.isBind())
                    helper.getView(R.id.face_blur_iv).setVisibility(View.GONE);
                else
                    helper.getView(R.id.face_blur_iv).setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.face_blur_iv);
            }
        };
        faceRv.setAdapter(faceAdapter);
        faceRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.face_blur_iv) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, FaceCameraActivity.class);
                    intent.putExtra("siteId", mCustomerIdsBean.getSiteId());
                    intent.putExtra("code", mCustomerIdsBean.getCode());
                    intent.putExtra("date", mCustomerIdsBean.getBindOn());
                    // position indexes faceModels, which onSuccess replaces with the same list it
                    // gives the adapter, so the two stay in step.
                    intent.putExtra("faceId", faceModels.get(position).get_id());
                    intent.putExtra("cameraType", FaceCameraActivity.TYPE_FACE_CAMERA_BIND_TO_CODE);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the bind date with every dot turned into a slash. getPhotos and the camera and
     * more-face screens get it unchanged.
     */
    private void getFaceData() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", MyApp.getInstance().getTokenId());
        params.put("siteId", mCustomerIdsBean.getSiteId());
        params.put("code", mCustomerIdsBean.getCode());
        params.put("date", mCustomerIdsBean.getBindOn().replace(".", "/"));

        HttpUtil.postCallback(mActivity, "https://api.snapshots.example/ai/face/getFacesOfCard", FaceModel.class, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // The answer is dropped when the views are gone (unbound in onDestroyView).
                if (getView() == null) return;
                faceModels = (List<FaceModel>) object;
                if (faceModels != null && faceModels.size() > 0) {
                    // For example, 14 faces show the first 10 plus a "more" footer, and 7 faces
                    // show all 7 with no footer. Old footers are removed on every load so repeated
                    // loads never stack them.
                    if (faceModels.size() > 10) {
                        faceModels = faceModels.subList(0, 10);
                        faceAdapter.removeAllFooterView();
                        addMoreFaceView();
                    } else {
                        faceAdapter.removeAllFooterView();
                    }
                    faceAdapter.setNewData(faceModels);
                    faceRv.setVisibility(View.VISIBLE);
                } else {
                    faceRv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                if (getView() == null) return;
                faceRv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds a 40dp square footer that opens the full face list for the same site, code and bind
     * date.
     */
    private void addMoreFaceView() {
        ImageView view = new ImageView(mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(mActivity, 40), ScreenUtil.dip2px(mActivity, 40)));
        view.setImageResource(R.drawable.face_more);
        faceAdapter.addFooterView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MoreFaceActivity.class);
                intent.putExtra("siteId", mCustomerIdsBean.getSiteId());
                intent.putExtra("code", mCustomerIdsBean.getCode());
                intent.putExtra("date", mCustomerIdsBean.getBindOn());
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * get photos from services
     *
     * @param isRefresh
     */
    private void getPhotos(final boolean isRefresh, final int updateType) {
        if (mActivity == null) {
            return;
        }
        if (!isRefresh) {
            mActivity.showPWProgressDialog();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code", mCustomerIdsBean.getCode());
        // Pages hold 50 photos. shootDate and siteId are sent only when non-empty.
        params.put("limit", 50);
        params.put("useLimit", true);
        params.put("pageNum", curPage);
        if (!TextUtils.isEmpty(mCustomerIdsBean.getBindOn())) {
            params.put("shootDate", mCustomerIdsBean.getBindOn());
        }
        if (!TextUtils.isEmpty(mCustomerIdsBean.getSiteId())) {
            params.put("siteId", mCustomerIdsBean.getSiteId());
        }
        MyLog.i("params:" + params.toString());
        String url = "https://api.snapshots.example/ai/photo/listPhotos";
        HttpUtil.postCallback(mActivity, url, Photos.class, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (getView() == null) return;
                if (mPhotosBeanList == null)
                    mPhotosBeanList = new ArrayList<Photos.PhotosBean>();
                // A full load clears the list here, before dealData inserts the new page. An empty
                // answer therefore leaves the empty view showing.
                if (updateType == 0)
                    mPhotosBeanList.clear();
                dealData((Photos) object, updateType);
                if (isRefresh) {
                    refreshView.setRefreshing(false);
                } else {
                    mActivity.dismissPWProgressDialog();
                }

                photoLoadState = true;
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                if (getView() == null) return;
                refreshView.setRefreshing(false);
                mActivity.dismissPWProgressDialog();
                // A failed full load keeps whatever list is shown and only shows a toast. A failed
                // load-more steps curPage back, so the next request asks for the same page.
                if (updateType == 0) {
                    mActivity.showToast(R.string.no_new_data);
                } else {
                    // The failed page is asked for again when the load-more row is tapped.
                    curPage--;
                    mPhotoListAdapter.loadMoreFail();
                    mActivity.showToast(R.string.no_more_data);
                }

                photoLoadState = false;
            }
        });
    }

    /**
     * An empty or missing page ends load-more and adds nothing. Otherwise curPage and totalPage
     * follow the server's values.
     */
    public void dealData(Photos photos, int type) {
        if (photos == null || photos.getPhotos() == null || photos.getPhotos().size() <= 0) {
            mPhotoListAdapter.loadMoreEnd();
        } else {
            curPage = photos.getPageNum();
            totalPage = photos.getTotalPage();

            if (type == 0) {//刷新
                // With type 0 the list was just cleared, so inserting at 0 replaces it. With type
                // 1 the page is appended; for example, 50 shown plus a page of 30 gives 80.
                mPhotosBeanList.addAll(0, photos.getPhotos());
            } else {
                mPhotosBeanList.addAll(mPhotosBeanList.size(), photos.getPhotos());
            }

            // Both split lists are rebuilt from the whole list each time, so they keep its order
            // and never hold duplicates.
            mPhotosBeanBuyList.clear();
            mPhotosBeanUnbuyList.clear();
            for (int i = 0; i < mPhotosBeanList.size(); i++) {
                Photos.PhotosBean photosBean = mPhotosBeanList.get(i);
                if (photosBean.isIsPaid()) {
                    mPhotosBeanBuyList.add(photosBean);
                } else {
                    mPhotosBeanUnbuyList.add(photosBean);
                }
            }
            if (photoListType == 0) {
                mPhotoListAdapter.setNewData(mPhotosBeanList);
            } else if (photoListType == 1) {
                mPhotoListAdapter.setNewData(mPhotosBeanBuyList);
            } else {
                mPhotoListAdapter.setNewData(mPhotosBeanUnbuyList);
            }
            MyLog.e("size: " + (photos != null && photos.getPhotos() != null ? photos.getPhotos().size() : "mPhotos.getPhotos is null"));
        }
        // The empty view depends on the full list, not on the filtered one. A filter with no
        // matches shows an empty grid instead.
        if (mPhotosBeanList != null && mPhotosBeanList.size() > 0) {
            noPhotosLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            noPhotosLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
        //save these photos to the cache
        ACache.get(mActivity).put("photosCache", (Serializable) mPhotosBeanList);
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        getPhotos(true, 0);
        if (mCustomerIdsBean.isFaceCard())
            getFaceData();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with curPage 2 and totalPage 3, page 3 is requested; at page 3, or while
        // totalPage is still -1, load-more ends.
        if (curPage < totalPage && curPage > 0) {
            curPage++;
            getPhotos(true, 1);
        } else {
            mPhotoListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public boolean loadPhotosFinish() {
        return photoLoadState;
    }

    /**
     * Highlights roughly the first grid cell. The cell width is (screen width − 4 × 3dp) / 3; for
     * example, 1080px with 3dp = 9px gives (1080 − 36) / 3 = 348. The rectangle spans from left +
     * 10 to w + 10 across and from top to top + w − 10 down.
     */
    public void showGuild() {
        int screenWidth = ScreenUtil.getScreenWidth(MyApp.getInstance());
        int margin = ScreenUtil.dip2px(MyApp.getInstance(), 3);
        int w = (screenWidth - margin * 4) / 3;

        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        int left = location[0] + 10;
        int top = location[1];
        RectF rectf = new RectF(left, top, w + 10, top + w - 10);
        NewbieGuide.with(getActivity()).setLabel("photo_select")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(rectf)
                        .setLayoutRes(R.layout.guide_photos_3, R.id.photos3_dismissview)
                ).show();
    }
}
