/*
 * Shows a checkout summary for one order passed in the launching intent under "orderModel" and
 * leads on to payment. onCreate binds the views, sets the title and reads the order. It then fills
 * the park, type, count, code and price views and turns the terms-of-service phrase inside the
 * purchase notes into a tappable link. Tapping that link opens WebViewActivity with a page whose
 * query carries the app language reduced to zh, ja or en. Tapping pay passes the same order to
 * PaymentActivity and finishes this screen.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.utils.NumberUtil;
import com.welvaNex.utils.TextLinkUtil;
import com.tools.image.SelectableRoundedImageView;

public class CheckOutActivity extends BaseActivity {
    @BindView(R.id.shop_price)
    TextView shopPrice;
    @BindView(R.id.pay_price_tv)
    TextView payPriceTv;
    @BindView(R.id.pay_btn)
    TextView payBtn;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.type_tv)
    TextView typeTv;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.one_day_pass_tv)
    TextView oneDayPassTv;
    @BindView(R.id.phone_tv)
    EditText phoneTv;
    @BindView(R.id.iv_shop_image)
    SelectableRoundedImageView shopImageIv;
    @BindView(R.id.buy_notes_detail_tv)
    TextView buyNotesDetailTv;
    /**
     * Order read from the intent in onCreate; when it is null, inttView leaves every view
     * unfilled.
     */
    private OrderModel mOrderModel;
    /**
     * Language code placed in the terms link; addTextLink overwrites this default during onCreate,
     * before any tap can read it.
     */
    private String lan="en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_layout);
        // Binding must happen before inttView and addTextLink, because both write into the bound
        // views.
        ButterKnife.bind(this);
        setTopTitle(R.string.check_out_order);
        mOrderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
        inttView();
        addTextLink();
    }

    private void addTextLink() {
        // Matching is by substring: any language type containing zh maps to zh, one containing ja
        // maps to ja, and every other value maps to en.
        String languageType=MyApp.getInstance().getLanguageType();
        if(languageType.contains("zh")){
            lan="zh";
        }else if(languageType.contains("ja")){
            lan="ja";
        }else{
            lan="en";
        }
        String words=getResources().getString(R.string.buy_notes_detail);
        String link=getResources().getString(R.string.buy_terms_of_service);
        // TextLinkUtil colours the link phrase inside words and reports the tapped text, so the
        // callback compares it with link before opening the terms page.
        new TextLinkUtil(this, buyNotesDetailTv, getResources().getColor(R.color.app_blue), words, new String[]{link}, new TextLinkUtil.OnClickCallback() {
            @Override
            public void onClick(String clickedText) {
               if(link.equals(clickedText)){
                   Intent intent = new Intent(CheckOutActivity.this, WebViewActivity.class);
                   // The query ends with lan, so a Japanese setting produces lan=ja.
                   intent.putExtra("url", "https://web.shop-host.example/#/h5/service?lan=" + lan);
                   intent.putExtra("title", CheckOutActivity.this.getString(R.string.terms_of_service));
                   startActivity(intent);
               }
            }
        });
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        // Back runs the base handling and then closes this screen.
        finishActivity();
    }

    private void inttView() {
        if (mOrderModel == null) return;
        String oldPrice;
        //设置价格格式
        if (mOrderModel.getCurrency().equals("CNY")) {
            oldPrice = "¥ " + NumberUtil.getNumber(mOrderModel.getPrice().doubleValue(), true);
        } else {
            oldPrice = mOrderModel.getCurrency() + " " + NumberUtil.getNumber(mOrderModel.getPrice().doubleValue(), true);
        }
        // Only the first virtual product is shown, so that list must hold at least one entry or
        // get(0) throws.
        OrderModel.ProductListBean.VirtualBean virtualBean = mOrderModel.getProductList().getVirtual().get(0);
        // The product image path is appended to a fixed base URL, and default_card is used as the
        // placeholder image.
        ImageUtil.loadImage("https://web.shop-host.example/" + virtualBean.getProductImg(), this.shopImageIv, R.mipmap.default_card);
        String typeStr = "";
        // A type other than 0, 1 or 2 leaves the type label empty.
        switch (virtualBean.getType()) {
            //单张
            case 0:
                typeStr = getResources().getString(R.string.single_photo);
                break;
            //一日通
            case 1:
                typeStr = getResources().getString(R.string.one_day_pass_card);
                break;
            //数字视频
            case 2:
                typeStr = getResources().getString(R.string.digital_video);
                break;
        }
        locationTv.setText(mOrderModel.getParkName());
        typeTv.setText(typeStr);
        // The count is shown with a leading multiplier, e.g. a count of 2 gives " x 2".
        numTv.setText(" x "+virtualBean.getCount());
        codeTv.setText(virtualBean.getPPCode());
        shopPrice.setText(oldPrice);
        // The item price and the amount to pay show the same formatted string.
        payPriceTv.setText(oldPrice);
    }

    @OnClick({R.id.one_day_pass_tv, R.id.pay_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.one_day_pass_tv:
                break;
            // Pay passes the order on under the key mOrderModel and then finishes checkout.
            case R.id.pay_btn:
                startActivity(PaymentActivity.class, "mOrderModel", mOrderModel);
                finishActivity();
                break;
        }
    }
}
