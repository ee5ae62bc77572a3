/*
 * Lets the user choose a payment method for an order passed in the intent, then starts that
 * payment. onCreate reads the OrderModel, shows only the rows its PayTypeBean allows and builds
 * one PayUtils. A tap on a row goes through payItemClick, which marks that row and stores a method
 * code in cardType. On confirm, cardType picks the path: the two wallet paths fetch payment data
 * from the server and pass it to PayUtils, whose PayCallback sends the user on to the main or
 * order screen, while the card path opens WebViewActivity. The confirm button is enabled only
 * while a method is chosen and no request is running.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.mode.bean.PayInfo;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.pay.PayCallback;
import com.welvaNex.utils.pay.PayUtils;
import com.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends BaseActivity {

    @BindView(R.id.pay_creditcard)
    LinearLayout payCreditCard;
    @BindView(R.id.pay_wx)
    LinearLayout payWx;
    @BindView(R.id.pay_alipay)
    LinearLayout payAlipay;
    @BindView(R.id.pay_confirm)
    Button payConfirm;

    @BindView(R.id.img_pay1)
    ImageView imgPay1;
    @BindView(R.id.img_pay2)
    ImageView imgPay2;
    @BindView(R.id.img_pay3)
    ImageView imgPay3;

    /**
     * Method code as set by payItemClick: "ali", "wx" or "masterCard". Empty means nothing is
     * chosen, and both onResume and onClick treat it that way.
     */
    private String cardType = "";
    private PayUtils mPayUtils;
    /**
     * Order being paid, read once from the "mOrderModel" extra. onCreate closes the screen when it
     * is missing, so later methods use it without a null check.
     */
    private OrderModel mOrderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        mOrderModel = (OrderModel) getIntent().getSerializableExtra("mOrderModel");
        if (mOrderModel == null){
            // Returning here skips view setup and PayUtils creation for a screen that is already
            // closing.
            finishActivity();
            return;
        }
        setTopTitle(R.string.pay);
        initPayView(mOrderModel.getPayType());
        initPayUtils();
    }

    private void initPayView(OrderModel.PayTypeBean payType) {
        int count = 0;
        // Holds the id of the last visible row, which matters only when count is 1, where it is
        // the single row shown. Example: when only wxpay is allowed, count is 1 and select is
        // pay_wx, so payItemClick(pay_wx) sets cardType to "wx" and enables confirm. When no
        // method or several methods are allowed, nothing is preselected.
        int select = -1;
        if (payType.isAlipay()){
            payAlipay.setVisibility(View.VISIBLE);
            count ++;
            select = R.id.pay_alipay;
        }else {
            payAlipay.setVisibility(View.GONE);
        }
        if (payType.isWxpay()){
            payWx.setVisibility(View.VISIBLE);
            count ++;
            select = R.id.pay_wx;
        }else {
            payWx.setVisibility(View.GONE);
        }
        if (payType.isWirepay()){
            payCreditCard.setVisibility(View.VISIBLE);
            count ++;
            select = R.id.pay_creditcard;
        }else {
            payCreditCard.setVisibility(View.GONE);
        }
        // Only one payment method available: select it automatically
        if (count == 1){
            payItemClick(select);
        }
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("onResume");
        // This runs after onCreate, so a row preselected there keeps confirm enabled. Otherwise
        // confirm stays disabled until a row is tapped.
        if (!TextUtils.isEmpty(cardType)) {
            setPayButton(true);
        } else {
            setPayButton(false);
        }

    }

    @OnClick({R.id.pay_creditcard, R.id.pay_wx, R.id.pay_alipay, R.id.pay_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paymentsdk_card_year_wrapper:
            case R.id.pay_creditcard:
            case R.id.pay_wx:
            case R.id.pay_alipay:
                payItemClick(view.getId());
                break;
            case R.id.pay_confirm:
                // Confirm is disabled before any request so a second tap cannot send another one.
                // The two server paths enable it again only in onFailure.
                setPayButton(false);
                if (cardType.equals("ali")) {
                    // 支付宝支付
                    getAliPayParams();
                } else if (cardType.equals("wx")) {
                    // 微信支付
                    getWxPayInfo();
                } else if (cardType.equals("masterCard") || cardType.equals("visa") || cardType.equals("JCB")) {
                    webViewPayment();
                } else {
                    showToast(R.string.please_select);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ticks one icon, clears the other two and records the method code. Alipay ticks imgPay2,
     * WeChat ticks imgPay3 and the credit card row ticks imgPay1. Any other id changes nothing.
     */
    private void payItemClick(int id) {
        switch (id) {
            case R.id.pay_alipay:
                //选中了支付宝支付
                imgPay1.setImageResource(R.drawable.payment_select_n);
                imgPay2.setImageResource(R.drawable.payment_select_p);
                imgPay3.setImageResource(R.drawable.payment_select_n);
                cardType = "ali";
                setPayButton(true);
                break;
            case R.id.pay_creditcard:
                imgPay1.setImageResource(R.drawable.payment_select_p);
                imgPay2.setImageResource(R.drawable.payment_select_n);
                imgPay3.setImageResource(R.drawable.payment_select_n);
                setPayButton(true);
                // Every card selection is stored as "masterCard", which onClick sends down the web
                // view path.
                cardType = "masterCard";
                break;
            case R.id.pay_wx:
                imgPay1.setImageResource(R.drawable.payment_select_n);
                imgPay2.setImageResource(R.drawable.payment_select_n);
                imgPay3.setImageResource(R.drawable.payment_select_p);
                cardType = "wx";
                setPayButton(true);
                break;
        }
    }

    public void setPayButton(boolean flag) {
        if (flag) {
            payConfirm.setEnabled(true);
        } else {
            payConfirm.setEnabled(false);
        }
    }

    private void webViewPayment() {
        // Passes the order code, transaction code, method and session token to WebViewActivity
        // with type "payment". It then closes this screen, so going back from the web view does
        // not return here.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", "payment");
        intent.putExtra("orderCode", mOrderModel.getOrderCode());
        intent.putExtra("transCode", mOrderModel.getTransCode());
        intent.putExtra("cardType", cardType);
        intent.putExtra("token", MyApp.getInstance().getTokenId());
        startActivity(intent);
        finishActivity();
    }

    private void getWxPayInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", MyApp.getInstance().getTokenId());
        paramsMap.put("orderCode", mOrderModel.getOrderCode());
        // The reply is mapped to PayInfo. The session token is sent under "token" here, while the
        // Alipay request uses "access_token".
        HttpUtil.postCallback(this, "https://api.photoapp.example/ai/pay/wxpayFromApp", PayInfo.class, paramsMap, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                PayInfo payInfo = (PayInfo) response;
                // initPayUtils creates an instance only when none exists, so this call does
                // nothing when onCreate already made one.
                if (mPayUtils == null) {
                    initPayUtils();
                }
                // initWechat's result chooses between starting the payment and showing a toast. In
                // the toast case, confirm stays disabled.
                if (mPayUtils.initWechat()) {
                    mPayUtils.wxPay(payInfo);
                } else {
                    showToast(R.string.not_found_wx);
                }
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                // Confirm is enabled again so the user can retry after the request fails.
                setPayButton(true);
            }
        });
    }

    private void getAliPayParams() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_token", MyApp.getInstance().getTokenId());
        paramsMap.put("orderCode", mOrderModel.getOrderCode());
        // No result class is passed, so the response is handled as a JSON string. Its "encodeStr"
        // field goes unchanged to PayUtils.aliPay.
        HttpUtil.postCallback(this, "https://api.photoapp.example/ai/pay/createAliPayment", null, paramsMap
                , new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        if (mPayUtils == null) {
                            initPayUtils();
                        }
                        MyLog.json("alipay:", response.toString());
                        final String encodeStr = ((JSONObject) JSONObject.parse((String) response)).getString("encodeStr");
                        mPayUtils.aliPay(encodeStr);
                    }

                    @Override
                    public void onFailure(int errorNo) {
                        super.onFailure(errorNo);
                        setPayButton(true);
                    }
                });
    }

    private void initPayUtils() {
        // Builds PayUtils only once. The callback given to it decides where the user goes once the
        // payment result comes back.
        if (mPayUtils == null) {
            mPayUtils = new PayUtils(this, new PayCallback() {
                @Override
                public void paySuccess() {
                    showToast(R.string.pay_success);
                    // Posts 0 under the "AlbumsFragment" tag through RxBus, then opens
                    // MainActivity with the back transition.
                    RxBus.get().post("AlbumsFragment", 0);
                    startActivity(MainActivity.class);
                    activityBackTransition();
                }

                @Override
                public void payFailed(int code) {
                    // Code -1 (error) and code 0 (cancel) show a toast, open OrderActivity and
                    // close this screen. Code 1 shows success, posts to the album fragment and
                    // opens MainActivity without closing this screen. Any other code does nothing.
                    switch (code) {
                        case -1:
                            //支付错误
                            showToast(R.string.pay_error);
                            startActivity(OrderActivity.class);
                            finishActivity();
                            break;
                        case 0:
                            //取消支付
                            showToast(R.string.pay_cancel);
                            startActivity(OrderActivity.class);
                            finishActivity();
                            break;
                        case 1:
                            //支付成功
                            showToast(R.string.pay_success);
                            RxBus.get().post("AlbumsFragment", 0);
                            startActivity(MainActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
