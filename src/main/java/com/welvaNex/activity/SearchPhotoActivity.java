/*
 * Shows a three-column grid of photos found either by a text keyword or by an uploaded face image,
 * chosen by the "searchType" extra. onCreate reads the extras and starts the matching search, and
 * each search fills the shared mPhotosBeanList that the adapter displays. Keyword results come in
 * pages: curPage and totalPage are set from each reply and drive onLoadMoreRequested, which
 * appends the next page, while pull-to-refresh starts again from page 1. The face search uploads
 * image bytes read from ACache and replaces the list in one go. Tapping a photo caches the list
 * and opens the preview screen.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.welvaNex.R;
import com.welvaNex.adapter.PhotoListAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.view.CustomLoadMoreView;
import com.tools.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SearchPhotoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Values a caller passes in the "searchType" extra; onCreate starts a search only for one of
     * these two.
     */
    public static final int SEAR_TYPE_OCR = 1000;
    public static final int SEAR_TYPE_FACE = 1001;
    /**
     * -1 means no type was passed. Then neither search runs on create, and onRefresh falls through
     * to the image search, which runs only when a face picture was read.
     */
    private int searchType = -1;
    /**
     * Set from the extra only for the keyword search and sent as is on every keyword request,
     * including refresh and load-more.
     */
    private String keyword = "";
    /**
     * Sent with both kinds of search.
     */
    private String siteId;
    /**
     * Read only for the face search; onCreate starts that search only when it is non-empty.
     */
    private String date;
    /**
     * Bytes read from the "faceData" ACache entry. They stay null when the entry is missing or
     * reading throws, which stops the face search both in onCreate and in onRefresh.
     */
    private byte[] faceData;
    private PhotoListAdapter mPhotoListAdapter;
    private List<Photos.PhotosBean> mPhotosBeanList;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshView;
    /**
     * Page sent as pageNum. It starts at 1 and is overwritten by the server's page number on each
     * non-empty keyword reply.
     */
    private int curPage = 1;
    /**
     * Stays -1 until a non-empty keyword reply arrives, so before that onLoadMoreRequested ends
     * load-more at once (1 < -1 is false).
     */
    private int totalPage = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_photo);
        ButterKnife.bind(this);
        setTopTitle(R.string.photo_retrieval);
        goneTopRightView();
        searchType = getIntent().getIntExtra("searchType", -1);
        siteId = getIntent().getStringExtra("siteId");

        // With an empty keyword nothing is requested here; a pull-to-refresh still sends the
        // keyword request.
        if (searchType == SEAR_TYPE_OCR) {
            keyword = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                // false, 0: shows the progress dialog and replaces the list with page curPage,
                // which is still 1 here.
                searchPhotosByKeyword(false, 0);
            }
        } else if (searchType == SEAR_TYPE_FACE) {
            date = getIntent().getStringExtra("date");
            try {
                faceData = ACache.get(SearchPhotoActivity.this).getAsBinary("faceData");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.getMessage());
            } finally {
                // The check sits in finally so it runs whether or not reading threw; after an
                // exception faceData stays null and no search starts.
                if (faceData != null && !TextUtils.isEmpty(date)) {
                    searchPhotosByImage(false, faceData, date);
                }
            }
        }
        // The search callbacks write to the list and adapter created here.
        initView();
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    private void initView() {
        mPhotosBeanList = new ArrayList<>();
        mPhotoListAdapter = new PhotoListAdapter(R.layout.item_photo_section_content, mPhotosBeanList);
        refreshView.setOnRefreshListener(this);
        mPhotoListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Hooking load-more to the RecyclerView makes the adapter call onLoadMoreRequested when
        // the user scrolls to the end of the grid.
        mPhotoListAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mPhotoListAdapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole current list is cached under "searchPhotosCache" for the preview
                // screen, which gets type 7777, the tapped position and the card. That position
                // indexes into this cached list.
                ACache.get(SearchPhotoActivity.this).put("searchPhotosCache", (Serializable) mPhotosBeanList);
                Intent intent = new Intent(SearchPhotoActivity.this, PreviewPhotosActivity.class);
                intent.putExtra("selectType", 7777);
                intent.putExtra("curPosition", position);
                intent.putExtra("mCustomerIdsBean", getIntent().getSerializableExtra("mCustomerIdsBean"));
                startActivity(intent);
            }
        });
    }

    /***
     * find photos by keyword: page curPage; updateType 0 replaces the list, any other value
     * appends the page
     ***/
    private void searchPhotosByKeyword(boolean isRefresh, int updateType) {
        // isRefresh true means the swipe spinner already shows progress, so no dialog is opened;
        // the same flag decides which of the two is hidden when the reply arrives.
        if (!isRefresh) {
            showPWProgressDialog();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", siteId);
        params.put("keyword", keyword);
        // The request sends curPage, so callers set it first: onRefresh resets it to 1 and
        // onLoadMoreRequested raises it by one.
        params.put("pageNum", curPage);
        MyLog.i("params:" + params.toString());
        HttpUtil.postCallback(this, "https://api.snapmoments.example/ai/photo/searchSharePhotosBySiteId", Photos.class, params, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                Photos data = (Photos) obj;

                if (data != null && data.getPhotos() != null && data.getPhotos().size() > 0) {
                    // The server's numbers replace the local ones. Example: a reply with pageNum 2
                    // and totalPage 5 lets load-more fetch pages 3, 4 and 5.
                    curPage = data.getPageNum();
                    totalPage = data.getTotalPage();

                    // Clears and refills the same list instead of replacing it, so the list held
                    // by the adapter and cached on item click stays the one shown. A next page is
                    // added after it.
                    if (mPhotosBeanList == null) {
                        mPhotosBeanList = new ArrayList<>();
                    } else if (updateType == 0) {
                        mPhotosBeanList.clear();
                    }

                    mPhotosBeanList.addAll(data.getPhotos());

                    mPhotoListAdapter.setNewData(mPhotosBeanList);
                    MyLog.e("size: " + (mPhotosBeanList == null ? "mPhotosBeanList is null" : mPhotosBeanList.size()));
                } else {
                    // An empty page ends load-more but keeps the list already shown.
                    showToast(R.string.no_more_data);
                    mPhotoListAdapter.loadMoreEnd();
                }

                if (isRefresh) {
                    refreshView.setRefreshing(false);
                } else {
                    dismissPWProgressDialog();
                }
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                if (isRefresh) {
                    refreshView.setRefreshing(false);
                } else {
                    dismissPWProgressDialog();
                }
                // A failed next page is asked for again when the load-more row is tapped.
                if (updateType != 0) {
                    // Undoes the increment made in onLoadMoreRequested, so asking again sends the
                    // same page: a failed request for page 3 puts curPage back to 2, and the next
                    // try asks for 3 again.
                    curPage--;
                    mPhotoListAdapter.loadMoreFail();
                }
            }
        });
    }

    /** find photos by image **/
    public void searchPhotosByImage(boolean isRefresh, byte[] data, String date) {
        // Same progress rule as the keyword search: the dialog only when not started by a swipe.
        if (!isRefresh) {
            showPWProgressDialog();
        }
        Map<String, RequestBody> params = new HashMap<>();
        // The image goes as a binary part named "file" and siteId as a text part, both in the map
        // passed to HttpUtil.upload.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        RequestBody siteIdBody = RequestBody.create(MediaType.parse("text/plain"), siteId);
        params.put("file", requestFile);
        params.put("siteId", siteIdBody);

        // The reply is parsed as a plain list of PhotosBean rather than a paged Photos, so
        // totalPage is never set and load-more always ends for this search.
        HttpUtil.upload(this, "https://api.snapmoments.example/ai/face/searchPhotosByImage", Photos.PhotosBean.class, params, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                List<Photos.PhotosBean> data = (List<Photos.PhotosBean>) obj;
                // A non-empty result replaces the whole list; an empty one keeps the old list and
                // only shows a toast.
                if (data != null && data.size() > 0) {
                    if (mPhotosBeanList == null) {
                        mPhotosBeanList = new ArrayList<>();
                    } else {
                        mPhotosBeanList.clear();
                    }
                    mPhotosBeanList.addAll(data);
                    mPhotoListAdapter.setNewData(mPhotosBeanList);
                } else {
                    showToast(R.string.no_more_data);
                }

                if (isRefresh) {
                    refreshView.setRefreshing(false);
                } else {
                    dismissPWProgressDialog();
                }
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                if (isRefresh) {
                    refreshView.setRefreshing(false);
                } else {
                    dismissPWProgressDialog();
                }
                // A failed request shows the same message as an empty result.
                showToast(R.string.no_more_data);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads more only while the last known page is positive and below the total; e.g. curPage
        // 2 with totalPage 2 ends load-more. Only the keyword search sets totalPage, so the face
        // search always takes the else branch.
        if (curPage < totalPage && curPage > 0) {
            if (searchType == SEAR_TYPE_OCR) {
                // Raised before the call because the request sends curPage; the failure callback
                // lowers it again.
                curPage += 1;
                // true keeps the dialog away during load-more; 1 appends the page instead of
                // replacing the list.
                searchPhotosByKeyword(true, 1);
            }
        } else {
            mPhotoListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // A keyword search restarts at page 1 and replaces the list. Otherwise the face search
        // runs again if bytes were read, and with no bytes the spinner is simply stopped so it
        // does not keep turning.
        if (searchType == SEAR_TYPE_OCR) {
            curPage = 1;
            searchPhotosByKeyword(true, 0);
        } else if (faceData != null)
            searchPhotosByImage(true, faceData, date);
        else
            refreshView.setRefreshing(false);
    }
}
