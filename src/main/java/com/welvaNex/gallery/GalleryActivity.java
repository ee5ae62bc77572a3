/*
 * Shows a gallery of photo previews, one per card, loaded over the network. onCreate binds the
 * view and shows a progress dialog, then initView sets the title, the back arrow and an adapter
 * over an empty list. initData then runs the requests through MyIoThread. Its onDoSomeThing
 * fetches the card list and one photo per card into mCodeModelList and mCodeModel; onSuccess then
 * sets the title, the selection and the adapter data. Both outcomes close the dialog. Selecting an
 * item retitles the screen, scales the chosen view up and shrinks the others.
 */
package com.welvaNex.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.CodeModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.util.RequestTask;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.JsonUtil;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyIoThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends BaseActivity {

    /**
     * Picks mCodeModel after loading and is the first gallery selection. It is not assigned in
     * this class, so it keeps Java's default 0 and the first card is chosen.
     */
    private int curPosition;
    private List<CodeModel> mCodeModelList;
    private GalleryAdapter mGalleryAdapter;
    /**
     * Model at curPosition, whose site id becomes the title once loading succeeds. It stays null
     * when no card has a photo.
     */
    private CodeModel mCodeModel;
    @BindView(R.id.gallery)
    GalleryView gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Binding must come before initView, which sets the adapter on the bound gallery field.
        ButterKnife.bind(this);
        showPWProgressDialog();
        initView();
        initData();
    }

    private void initData() {
        new MyIoThread(this, new MyCallback() {
            @Override
            public void onSuccess() {
                // An empty result only closes the dialog, leaving the placeholder title and the
                // empty adapter from initView.
                if (mCodeModelList != null && mCodeModelList.size() != 0) {
                    if(mCodeModel != null){
                        setTopTitle(mCodeModel.getSiteId());
                    }
                    gallery.setSelection(curPosition);
                    mGalleryAdapter.refresh(mCodeModelList);
                    dismissPWProgressDialog();
                } else {
                    dismissPWProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                dismissPWProgressDialog();
            }

            @Override
            public void onDoSomeThing() {
                List<CodeModel> codeModels = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("lg", AppUtil.formatLanguage());
                // The card list is requested once with the language code, then one photo request
                // is made per card, so N cards cost N+1 calls.
                List<CardModel.CustomerIdsBean> cards = JsonUtil.parseArray(RequestTask.call(
                        "https://api.app-host.example/ai/card/listCards", map).getResult().toString(), CardModel.CustomerIdsBean.class);
                for (CardModel.CustomerIdsBean card : cards) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", card.getCode());
                    // limit 1 asks for a single photo per card; the first returned photo becomes
                    // the preview.
                    params.put("limit", 1);
                    params.put("useLimit", true);
                    Photos photos = JsonUtil.parseObject(RequestTask.call(
                            "https://api.snapshots.example/ai/photo/listPhotos", params).getResult().toString(), Photos.class);
                    // The adapter shows a photo of each item, so a card without photos is left out.
                    if (photos.getPhotos() != null && photos.getPhotos().size() > 0) {
                        Photos.PhotosBean photo = photos.getPhotos().get(0);
                        CodeModel codeModel = new CodeModel(card.getCode(), card.getSiteId(), photo.getLocationId(), card.getBindOn(), photo);
                        codeModel.setParkName(card.getParkName());
                        codeModels.add(codeModel);
                    }
                }
                // The field is replaced with a new list rather than filled in, so the adapter only
                // receives it through refresh in onSuccess.
                mCodeModelList = codeModels;
                if (codeModels.size() > 0) {
                    // The size check is needed because get on an empty list would throw.
                    mCodeModel = codeModels.get(curPosition);
                }
            }

        });
    }

    @Override
    public void TopLeftViewClick(View v) {
        super.TopLeftViewClick(v);
        // The back arrow closes the screen after the base class has handled the click.
        finish();

    }

    private void initView() {
        //topview
        setTopTitle(R.string.preview_photo);
        setTopLeftLayout(R.mipmap.icon_left_arrow, true);
        // Starts empty so the adapter and the selection listener have a non-null list before any
        // data arrives.
        mCodeModelList = new ArrayList<>();

        mGalleryAdapter = new GalleryAdapter(this, mCodeModelList);
        gallery.setAdapter(mGalleryAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The title switches to the park name stored on the selected item's photo, not the
                // site id used after loading.
                setTopTitle(mCodeModelList.get(position).getPhotosBean().getParkName());
                ObjectAnimator scaleY = null;
                ObjectAnimator scaleX = null;
                AnimatorSet animatorSet = new AnimatorSet();
                // Example: the selected view grows from 90% to 105% scale over 600 ms, while each
                // other child shrinks from 105% to 90% over 100 ms.
                scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.05f);
                scaleY.setDuration(600);
                scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.05f);
                scaleX.setDuration(600);
                animatorSet.playTogether(scaleY, scaleX);
                animatorSet.start();

                // Only views currently attached to the gallery as children are visited.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) != view) {
                        View v = parent.getChildAt(i);
                        scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.05f, 0.9f);
                        scaleY.setDuration(100);
                        scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.05f, 0.9f);
                        scaleX.setDuration(100);
                        animatorSet.playTogether(scaleX, scaleY);
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }
}
