/*
 * Wraps the two payment SDKs behind one PayCallback. aliPay passes an order string to the Alipay
 * PayTask through MyIoThread. It keeps the parsed PayResult in a field and maps its status code to
 * paySuccess or payFailed. initWechat must be called before wxPay, because only initWechat creates
 * the IWXAPI. wxPay then builds a PayReq from the server-issued PayInfo and sends it, and the
 * outcome is left to the WeChat client.
 */
package com.welvaNex.utils.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.welvaNex.mode.bean.PayInfo;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyIoThread;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tools.utils.LogUtil;

public class PayUtils {
    /**
     * These are the codes passed to payFailed; the shown code reports success through paySuccess
     * and never passes PAY_TYPE_SUCCESS.
     */
    public static final int PAY_TYPE_SUCCESS = 1;
    public static final int PAY_TYPE_CANCEL = 0;
    public static final int PAY_TYPE_FAILED = -1;

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private Activity mContext;
    private PayCallback mPayCallback;

    /**
     * The onDoSomeThing step of aliPay writes this field and the onSuccess step reads it, so it
     * carries one payment's result between the two steps.
     */
    private PayResult payResult = null;
    private IWXAPI iwxapi;

    public PayUtils(Activity context, PayCallback payCallback) {
        mContext = context;
        mPayCallback = payCallback;
    }


    /**
     * 支付宝支付
     */
    public void aliPay(final String payInfo) {
        // A null or empty order string fails at once, without starting the SDK.
        if (TextUtils.isEmpty(payInfo)) {
            mPayCallback.payFailed(PAY_TYPE_FAILED);
            return;
        }
        new MyIoThread(new MyCallback() {
            @Override
            public void onDoSomeThing() {
                super.onDoSomeThing();
                // PayTask.pay blocks until the payment screen closes, which is why it runs inside
                // onDoSomeThing; passing true lets the SDK show its loading indicator.
                PayTask alipay = new PayTask(mContext);
                String result = alipay.pay(payInfo, true);
                payResult = new PayResult(result);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (payResult == null) {
                    mPayCallback.payFailed(PAY_TYPE_FAILED);
                    return;
                }
                String resultStatus = payResult.getResultStatus();
                MyLog.i("result message", payResult.toString());
                // A status code not listed, such as 6004 (result unknown), is reported as a
                // failure, so every payment ends with a callback.
                switch (resultStatus) {
                    case "9000"://支付成功
                        mPayCallback.paySuccess();
                        break;
                    case "8000": // 正在处理中
                    case "4000":// 订单支付失败
                    case "6002"://网络连接出错
                    default:
                        mPayCallback.payFailed(PAY_TYPE_FAILED);
                        break;
                    case "6001"://用户中途取消
                        mPayCallback.payFailed(PAY_TYPE_CANCEL);
                        break;
                }
            }
        });
    }

    /**
     * 初始化微信支付
     */
    public boolean initWechat() {
        LogUtil.i("Constants.APP_ID: " + WECHAT_APP_ID);
        iwxapi = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID);
        // Returns whether the WeChat client is installed, so the caller can refuse the option
        // before calling wxPay.
        return iwxapi.isWXAppInstalled();
    }

    /**
     * 微信支付
     */
    public void wxPay(PayInfo info) {
        LogUtil.i("wxPay");
        if (info == null) {
            mPayCallback.payFailed(PAY_TYPE_FAILED);
            return;
        }
        PayReq request = new PayReq();
        request.appId = WECHAT_APP_ID;
        request.partnerId = info.getPaysign2().getPartnerid();
        request.prepayId = info.getPaysign2().getPrepayid();
        LogUtil.i("packageValue: "+info.getPaysign2().getPackageX());
        // The package field is always sent as the fixed value Sign=WXPay; the value from the
        // server is only logged above.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = info.getPaysign2().getNoncestr();
        request.timeStamp = info.getPaysign2().getTimestamp();
        request.sign = info.getPaysign2().getSign();
        iwxapi.sendReq(request);
    }
}
