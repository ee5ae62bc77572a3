/*
 * Shows a paged, three-column grid of shared photos for one customer card, with pull-to-refresh,
 * load-more, and search by text or face. onActivityCreated gets the activity and the card bean,
 * sets up search and the list, loads page 1, and subscribes to an RxBus channel. When that
 * channel's last value is 0, onResume reloads page 1. getPhotos posts a request for 50 photos a
 * page, and its callback passes the result to dealData. dealData merges the photos into
 * mPhotosBeanList, records curPage and totalPage, switches between the grid and the empty layout,
 * and caches the list. Refresh passes updateType 0, which replaces the list; load-more passes 1,
 * which appends to it.
 */
package com.welvaNex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.welvaNex.R;
import com.welvaNex.activity.FaceCameraActivity;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.activity.PreviewPhotosActivity;
import com.welvaNex.activity.SearchPhotoActivity;
import com.welvaNex.adapter.PhotoListAdapter;
import com.welvaNex.base.BaseFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.view.CustomLoadMoreView;
import com.welvaNex.view.EditTextWithClear;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 共享相册
 */

public class SharedFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener{
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields below are null
     * outside that span.
     */
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshView;
    @BindView(R.id.no_photos_layout)
    RelativeLayout noPhotosLayout;
    @BindView(R.id.search_input_edt)
    EditTextWithClear searchInputEdt;
    @BindView(R.id.search_face_iv)
    ImageView searchFaceIv;

    /**
     * Last value received from the RxBus channel; -1 means nothing is pending, and onResume acts
     * only on 0 and then resets it to -1.
     */
    private int type = -1;
    private PhotoListAdapter mPhotoListAdapter;
    /**
     * The same list instance is handed to the adapter, so dealData changes it in place and passes
     * it back through setNewData.
     */
    private List<Photos.PhotosBean> mPhotosBeanList;
    /**
     * 1-based page to request next; dealData overwrites it with the page number the server
     * reports.
     */
    private int curPage = 1;
    /**
     * Stays -1 until a non-empty page arrives, so before that onLoadMoreRequested only ends
     * loading, because curPage < -1 is false.
     */
    private int totalPage = -1;

    private Subscription subscription;

    private PhotoActivity mActivity;
    private CardModel.CustomerIdsBean mCustomerIdsBean;

    /**
     * Used by the system to recreate the fragment; onActivityCreated then takes mActivity and
     * mCustomerIdsBean from the activity and the arguments.
     */
    public SharedFragment(){

    }

    /**
     * The card bean also goes into the arguments, so it survives recreation through the
     * no-argument constructor.
     */
    public SharedFragment(PhotoActivity mActivity, CardModel.CustomerIdsBean mCustomerIdsBean) {
        this.mActivity = mActivity;
        this.mCustomerIdsBean = mCustomerIdsBean;
        Bundle arguments = new Bundle();
        arguments.putSerializable("customerIdsBean", mCustomerIdsBean);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLog.e("onCreateView");
        View view = inflater.inflate(R.layout.fragment_photo_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.e("onActivityCreated");
        // Both fields are read again here because the two-argument constructor does not run when
        // the system recreates the fragment.
        mActivity = (PhotoActivity) getActivity();
        mCustomerIdsBean = (CardModel.CustomerIdsBean) getArguments().getSerializable("customerIdsBean");
        initSearchView();
        initRecyclerView();
        curPage = 1;
        // First load shows the progress dialog, and updateType 0 clears any previous list before
        // the result is merged.
        getPhotos(false, 0);
        // Kept so onDestroy can unsubscribe; events are delivered on the main thread, where
        // onResume reads type. A new view gets a new one, so the previous one is released first.
        if (subscription != null) subscription.unsubscribe();
        subscription = RxBus.get().register("SharedFragment", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        type = integer;
                    }
                });
    }

    /**
     * The face icon and the text field are made visible only when the card supports that kind of
     * search.
     */
    private void initSearchView() {
        if (mCustomerIdsBean.isFaceCard()){
            searchFaceIv.setVisibility(View.VISIBLE);
        }
        if (mCustomerIdsBean.isOcrCard()){
            searchInputEdt.setVisibility(View.VISIBLE);
        }

        searchInputEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only Done or Next starts a search; any other action returns false so the
                // editor's default handling still runs.
                if(i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT){
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    // An empty keyword hides the keyboard but opens nothing, and the action is
                    // still reported as handled.
                    if(!TextUtils.isEmpty(searchInputEdt.getText().toString())){
                        Intent toSearchActivity = new Intent(mActivity, SearchPhotoActivity.class);
                        toSearchActivity.putExtra("searchType", SearchPhotoActivity.SEAR_TYPE_OCR);
                        toSearchActivity.putExtra("siteId", mCustomerIdsBean.getSiteId());
                        toSearchActivity.putExtra("keyword", searchInputEdt.getText().toString());
                        toSearchActivity.putExtra("mCustomerIdsBean", mCustomerIdsBean);
                        startActivity(toSearchActivity);
                    }
                    return true;
                }
                return false;
            }
        });

        // Opens the camera in search mode, passing the card's site, code and bind date along with
        // the whole bean.
        searchFaceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("cameraType", FaceCameraActivity.TYPE_FACE_CAMERA_SEARCH);
                intent.putExtra("siteId", mCustomerIdsBean.getSiteId());
                intent.putExtra("code", mCustomerIdsBean.getCode());
                intent.putExtra("date", mCustomerIdsBean.getBindOn());
                intent.putExtra("mCustomerIdsBean", mCustomerIdsBean);
                intent.setClass(mActivity, FaceCameraActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the bus delivers 0 while another activity is on top; on return page 1 reloads
        // once, and resetting type stops later resumes from reloading again.
        if (type == 0) {
            curPage = 1;
            getPhotos(false, 0);
            type = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription belongs to the fragment rather than to its view, so it is released here
        // and not in onDestroyView.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void initRecyclerView() {
        mPhotosBeanList = new ArrayList<>();
        mPhotoListAdapter = new PhotoListAdapter(R.layout.item_photo_section_content, mPhotosBeanList);
        refreshView.setEnabled(true);
        refreshView.setOnRefreshListener(this);
        mPhotoListAdapter.setLoadMoreView(new CustomLoadMoreView());
        mPhotoListAdapter.setOnLoadMoreListener(this, recyclerView);
        // Load-more is switched off when the first page does not fill the screen, so a short list
        // does not trigger it.
        mPhotoListAdapter.disableLoadMoreIfNotFullPage();
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mPhotoListAdapter);
        // position indexes mPhotosBeanList directly, which matches the adapter's rows because the
        // adapter holds that same list.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, PreviewPhotosActivity.class);
                intent.putExtra("selectType", 9999);
                intent.putExtra("photoId", mPhotosBeanList.get(position).getId());
                intent.putExtra("mCustomerIdsBean", mCustomerIdsBean);
                intent.putExtra("curPosition", position);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * isLoadSilently skips the progress dialog; updateType 0 replaces the list and any other value
     * appends. Nothing is sent when no activity is attached.
     */
    private void getPhotos(boolean isLoadSilently, final int updateType) {
        if (mActivity == null) {
            return;
        }
        if (!isLoadSilently) {
            mActivity.showPWProgressDialog();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 50);
        params.put("useLimit", true);
        params.put("pageNum", curPage);
        // siteId is sent only when it is non-empty; otherwise the request carries only the paging
        // values.
        if (!TextUtils.isEmpty(mCustomerIdsBean.getSiteId())){
            params.put("siteId", mCustomerIdsBean.getSiteId());
        }
        MyLog.i("params:" + params.toString());

        HttpUtil.postCallback(mActivity, "https://api.snapshots.example/ai/photo/listPhotos", Photos.class, params, new
                HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // The answer is dropped when the views are gone (unbound in onDestroyView).
                        if (getView() == null) return;
                        if (mPhotosBeanList == null) {
                            mPhotosBeanList = new ArrayList<>();
                        }
                        // Clearing before dealData means a refresh that returns no photos leaves
                        // the list empty and shows the no-photos layout.
                        if (updateType == 0) {
                            mPhotosBeanList.clear();
                        }
                        dealData((Photos) result, updateType);
                        refreshView.setRefreshing(false);
                        mActivity.dismissPWProgressDialog();
                    }

                    @Override
                    public void onFailure(int errorNo) {
                        super.onFailure(errorNo);
                        if (getView() == null) return;
                        refreshView.setRefreshing(false);
                        mActivity.dismissPWProgressDialog();
                        // A failed refresh keeps whatever list is already shown.
                        if (updateType == 0) {
                            mActivity.showToast(R.string.no_new_data);
                        } else {
                            // The failed page is asked for again when the load-more row is tapped.
                            curPage--;
                            mPhotoListAdapter.loadMoreFail();
                            mActivity.showToast(R.string.no_more_data);
                        }
                    }
                });
    }

    public void dealData(Photos mPhotos, int updateType) {
        // A missing or empty page only ends load-more and leaves curPage and totalPage as they
        // were.
        if (mPhotos != null && mPhotos.getPhotos() != null && mPhotos.getPhotos().size() > 0) {
            curPage = mPhotos.getPageNum();
            totalPage = mPhotos.getTotalPage();
            if (updateType == 0) {
                // For updateType 0 the list was just cleared, so inserting at 0 amounts to
                // replacing it. Example: appending page 2 of 4 with 50 photos takes the list from
                // 50 to 100 and sets curPage to 2.
                mPhotosBeanList.addAll(0, mPhotos.getPhotos());
            } else {
                mPhotosBeanList.addAll(mPhotosBeanList.size(), mPhotos.getPhotos());
            }
            mPhotoListAdapter.setNewData(mPhotosBeanList);
            MyLog.e("size: " + (mPhotos != null && mPhotos.getPhotos() != null ? mPhotos.getPhotos()
                    .size() : "mPhotos.getPhotos is null"));
        } else {
            mPhotoListAdapter.loadMoreEnd();
        }
        // Visibility follows the whole merged list, so an empty load-more page keeps the grid
        // showing.
        if (mPhotosBeanList != null && mPhotosBeanList.size() > 0) {
            noPhotosLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            noPhotosLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
        // The whole merged list is cached under a fixed key after every successful response,
        // including empty ones.
        ACache.get(mActivity).put("sharePhotosCache", (Serializable)mPhotosBeanList);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Reloads page 1 without the dialog because the swipe indicator already shows progress;
        // the callback stops that indicator.
        curPage = 1;
        getPhotos(true, 0);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Example: after page 2 of 3, 2 < 3, so page 3 is requested; after page 3, 3 < 3 is false
        // and load-more ends. A curPage of 0 or less also ends it.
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
        // Nulls the view fields; the request callbacks check getView so that they do not touch
        // them after this.
        unbinder.unbind();
    }
}
