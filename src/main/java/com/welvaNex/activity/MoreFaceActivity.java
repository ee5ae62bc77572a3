/*
 * Shows the faces recorded for one card, identified by the site, code and date from the launching
 * intent, in two grids: bound faces and unbound faces. getFaceData posts the query, sorts each
 * returned FaceModel into one list by isBind, and shows or hides each section. Tapping the blurred
 * cover on an unbound face opens FaceCameraActivity to bind that face to the code. It also sets a
 * flag so the faces are fetched again when this screen resumes.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.FaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFaceActivity extends BaseActivity {

    @BindView(R.id.bind_rv)
    RecyclerView bindedRv;
    @BindView(R.id.no_bind_rv)
    RecyclerView noBindRv;
    @BindView(R.id.bind_tv)
    TextView bindTv;
    @BindView(R.id.no_bind_tv)
    TextView noBindTv;

    /**
     * siteId, code and date come from intent extras and are sent on every fetch; each is null if
     * the launcher left it out.
     */
    private String siteId;
    private String code;
    private String date;
    private String faceId;

    /**
     * Set when a bind screen is launched and cleared in onResume after the refetch, so only a
     * return from that screen reloads the faces.
     */
    private boolean isNeedRefresh = false;
    /**
     * Each list is the same object handed to its adapter; getFaceData clears and refills it in
     * place.
     */
    private List<FaceModel> mBindFaceModels;
    private BaseQuickAdapter mBindBaseQuickAdapter;
    private List<FaceModel> mNoBindFaceModels;
    private BaseQuickAdapter mNoBindBaseQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_face_view);
        ButterKnife.bind(this);
        goneTopRightView();
        setTopTitle(R.string.select_face_bind);
        siteId = getIntent().getStringExtra("siteId");
        code = getIntent().getStringExtra("code");
        date = getIntent().getStringExtra("date");
        initView();
    }

    @Override
    public void TopLeftViewClick(View v) {
        super.TopLeftViewClick(v);
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isNeedRefresh){
            getFaceData();
            isNeedRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        mBindFaceModels = new ArrayList<>();
        mNoBindFaceModels = new ArrayList<>();
        // Both grids use six columns that scroll vertically.
        bindedRv.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL));
        noBindRv.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL));
        mBindBaseQuickAdapter = new BaseQuickAdapter<FaceModel, BaseViewHolder>(R.layout.item_more_face, mBindFaceModels) {
            @Override
            protected void convert(BaseViewHolder helper, FaceModel item) {
                if (item == null)
                    return;
                // The image URL is the fixed host followed by the item's relative path.
                ImageUtil.loadImage("https://web.photo-service.example/" + item.getUrl(), helper.getView(R.id.face_iv));
                if(item.isBind()){
                    helper.getView(R.id.face_blur_iv).setVisibility(View.GONE);
                }else {
                    helper.getView(R.id.face_blur_iv).setVisibility(View.VISIBLE);
                }
            }
        };

        mNoBindBaseQuickAdapter = new BaseQuickAdapter<FaceModel, BaseViewHolder>(R.layout.item_more_face, mNoBindFaceModels) {
            @Override
            protected void convert(BaseViewHolder helper, FaceModel item) {
                if (item == null)
                    return;
                ImageUtil.loadImage("https://web.photo-service.example/" + item.getUrl(), helper.getView(R.id.face_iv));
                if(item.isBind()){
                    helper.getView(R.id.face_blur_iv).setVisibility(View.GONE);
                }else {
                    helper.getView(R.id.face_blur_iv).setVisibility(View.VISIBLE);
                }
                // Only the unbound grid registers the blur cover as a clickable child, which is
                // what the touch listener below responds to.
                helper.addOnClickListener(R.id.face_blur_iv);
            }
        };
        bindedRv.setAdapter(mBindBaseQuickAdapter);
        noBindRv.setAdapter(mNoBindBaseQuickAdapter);
        noBindRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.face_blur_iv:
                        // position indexes mNoBindFaceModels, which is the unbound adapter's data,
                        // so the chosen id matches the tapped cell.
                        faceId=mNoBindFaceModels.get(position).get_id();
                        Intent intent = new Intent();
                        intent.setClass(MoreFaceActivity.this, FaceCameraActivity.class);
                        intent.putExtra("siteId", siteId);
                        intent.putExtra("code", code);
                        intent.putExtra("date", date);
                        intent.putExtra("faceId", faceId);
                        intent.putExtra("cameraType", FaceCameraActivity.TYPE_FACE_CAMERA_BIND_TO_CODE);
                        startActivity(intent);
                        // The flag makes onResume refetch when the user comes back from the bind
                        // screen.
                        isNeedRefresh = true;
                        break;
                }

            }
        });
        // The dialog opened here is closed by either callback in getFaceData; refetches from
        // onResume open no dialog but still call dismiss.
        showPWProgressDialog();
        getFaceData();
    }

    private void getFaceData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", siteId);
        params.put("code", code);
        // Dots become slashes, so "x.y.z" is sent as "x/y/z"; a missing date extra makes replace
        // throw.
        params.put("date", date.replace(".","/"));
        // FaceModel.class gives HttpUtil the element type; the success value is then cast to a
        // List of it.
        HttpUtil.postCallback(this, "https://api.photo-service.example/ai/face/getFacesOfCard", FaceModel.class, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        super.onSuccess(value);
                        List<FaceModel> data = (List<FaceModel>) value;
                        // A null or empty response leaves both lists and their visibility
                        // unchanged, so the previous faces stay on screen.
                        if(data!=null&&data.size()>0){
                            if(mBindFaceModels!=null&&mBindFaceModels.size()>0){
                                mBindFaceModels.clear();
                            }
                            if(mNoBindFaceModels!=null&&mNoBindFaceModels.size()>0){
                                mNoBindFaceModels.clear();
                            }
                            for(FaceModel faceModel:data){
                                if(faceModel.isBind()){
                                    mBindFaceModels.add(faceModel);
                                }else {
                                    mNoBindFaceModels.add(faceModel);
                                }
                            }
                            // Each header and grid is hidden when its list is empty; for example,
                            // if every face is bound, the unbound section disappears.
                            if(mBindFaceModels!=null&&mBindFaceModels.size()>0){
                                bindTv.setVisibility(View.VISIBLE);
                                bindedRv.setVisibility(View.VISIBLE);
                                mBindBaseQuickAdapter.setNewData(mBindFaceModels);
                            }else{
                                bindTv.setVisibility(View.GONE);
                                bindedRv.setVisibility(View.GONE);
                            }
                            if(mNoBindFaceModels!=null&&mNoBindFaceModels.size()>0){
                                noBindTv.setVisibility(View.VISIBLE);
                                noBindRv.setVisibility(View.VISIBLE);
                                mNoBindBaseQuickAdapter.setNewData(mNoBindFaceModels);
                            }else{
                                noBindTv.setVisibility(View.GONE);
                                noBindRv.setVisibility(View.GONE);
                            }
                        }
                        dismissPWProgressDialog();
                    }
                    @Override
                    public void onFailure(int errCode) {
                        super.onFailure(errCode);
                        dismissPWProgressDialog();

                    }
                });

    }
}
