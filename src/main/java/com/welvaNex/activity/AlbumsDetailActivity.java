/*
 * Detail screen for one album card, passed in as a serialized PPCodesBean under the "mPPCodesBean"
 * extra. It fills in the card image, code, bind date and counts, and the delete button opens a
 * confirmation dialog. On confirm it posts the card code to the delete-card endpoint, and on
 * success it sends 0 on the "AlbumsFragment" and "AlbumsListActivity" bus tags so those screens
 * drop the card, then closes.
 */
package com.welvaNex.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.PPCodesBean;
import com.welvaNex.utils.MyDialogUtil;
import com.welvaNex.utils.RxBus;
import com.tools.image.SelectableRoundedImageView;

import java.util.HashMap;

public class AlbumsDetailActivity extends BaseActivity {

    @BindView(R.id.card_iv)
    SelectableRoundedImageView cardIv;
    @BindView(R.id.card_code_tv)
    TextView cardCodeTv;
    @BindView(R.id.bind_date_tv)
    TextView bindDateTv;
    @BindView(R.id.photo_count_tv)
    TextView photoCountTv;
    @BindView(R.id.active_date_tv)
    TextView activeDateTv;
    @BindView(R.id.delete_btn)
    Button deleteBtn;

    private PPCodesBean mPPCodesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail_layout);
        ButterKnife.bind(this);
        setTopTitle(R.string.albums_card);
        mPPCodesBean = (PPCodesBean) getIntent().getSerializableExtra("mPPCodesBean");
        initView();
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    private void initView() {
        // With no card in the intent the views keep their layout defaults.
        if (mPPCodesBean == null) {
            return;
        }
        // The card's image path is appended to the fixed web base; default_package_card covers
        // loading and failure.
        ImageUtil.loadImage("https://web.snapshots.example/" + mPPCodesBean.getCardBagPPUrl(), cardIv, R.mipmap.default_package_card);
        cardCodeTv.setText(mPPCodesBean.getCode());
        bindDateTv.setText(mPPCodesBean.getBindOn());
        photoCountTv.setText(mPPCodesBean.getAllCount() + "");
        // The active-date view is filled with the paid count, not a date.
        activeDateTv.setText(mPPCodesBean.getPaidCount() + "");
    }

    @OnClick(R.id.delete_btn)
    public void onViewClicked() {
        confirmDialog(getString(R.string.confirm_delete));
    }
    public void confirmDialog(final String title) {
        // A one-element array lets the anonymous listener below store the view it finds, since a
        // captured local must be effectively final.
        final EditText[] inputInfo = new EditText[1];
        // Reuses the update-info dialog layout: start() wires both buttons, sets the title and
        // hides its input field, so only cancel and confirm remain.
        MyDialogUtil.showDialog(this, getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil mdialog, Dialog dialog) {
                mdialog.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                mdialog.setText(R.id.update_info_title, title);
                inputInfo[0] = dialog.findViewById(R.id.input_info);
                inputInfo[0].setVisibility(View.GONE);
            }

            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.cancel_bnt:
                        MyDialogUtil.dismissDialog();
                        break;
                    case R.id.confirm_btn:
                        // The dialog is dismissed right after the request starts; the result
                        // arrives later in the HttpCallback.
                        removePPFromUser();
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }
        });
    }

    public void removePPFromUser() {
        showPWProgressDialog();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", mPPCodesBean.getCode());
        // The card code is the only body parameter, and a progress dialog stays up until one of
        // the two callbacks dismisses it.
        HttpUtil.postCallback(this, "https://api.snapshots.example/ai/card/deleteCard", null, paramMap, new HttpCallback() {
            @Override
            public void onSuccess(Object baseBean) {
                super.onSuccess(baseBean);
                dismissPWProgressDialog();
                showToast(R.string.delete_success);
                // Value 0 is what AlbumsListActivity treats as "selected card removed" on its next
                // resume.
                RxBus.get().post("AlbumsFragment", 0);
                RxBus.get().post("AlbumsListActivity", 0);
                finishActivity();
            }

            @Override
            public void onFailure(int error) {
                dismissPWProgressDialog();
                // The progress dialog is dismissed before the base callback handles the error.
                super.onFailure(error);
            }
        });
    }
}
