/*
 * Covers paying orders in PaymentActivity and checking out a one-day pass, which creates an order.
 * openPayment parses a stored order into an OrderModel and starts the screen with it, confirm
 * picks a payment method and presses confirm, and status reads the stored orderStatus afterwards.
 * Alipay outcomes come from the two Robolectric shadows of PayTask, each turned on per test
 * through @Config with the Alipay package instrumented. The test run without a shadow expects a
 * cancel toast and the order still at status 1.
 */
package com.welvaNex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tools.view.webview.MyWebView;
import com.welvaNex.R;
import com.welvaNex.activity.CheckOutActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.OrderActivity;
import com.welvaNex.activity.PaymentActivity;
import com.welvaNex.activity.StartActivity;
import com.welvaNex.activity.WebViewActivity;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.utils.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * Checking out a single item and paying an order with Alipay, WeChat or a card.
 */
public class PayTest extends ShopTest {
    /**
     * The order most tests pay; the unpaid cases expect it to stay at status 1.
     */
    static final String UNPAID = "O1002";

    /**
     * Alipay as it answers when the user pays: it tells the backend that the order is paid.
     */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Has to be set by the test before pay runs: synchronizing on a null store would throw.
         */
        static Store store;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            // Takes everything from the first brace to the last one, inclusive, so only the JSON
            // part of the order info is parsed for out_trade_no.
            String content = orderInfo.substring(orderInfo.indexOf('{'), orderInfo.lastIndexOf('}') + 1);
            // The store is locked because pay may run off the test thread while the test reads the
            // store afterwards.
            synchronized (store) {
                // Marks the order with status 3, the value the paid test then expects.
                store.find("orders", "orderCode", JSON.parseObject(content).getString("out_trade_no")).put("orderStatus", 3);
            }
            // A result of 9000 with code 10000 is the answer read as a completed payment.
            return "resultStatus={9000};memo={};result={\"code\":\"10000\"}";
        }
    }

    /**
     * Alipay when it cannot tell how the payment ended (status 6004).
     */
    @Implements(PayTask.class)
    public static class UnknownAlipay {
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            // Returns status 6004 and leaves the order untouched.
            return "resultStatus={6004};memo={};result={}";
        }
    }

    /**
     * The payment screen of the order as the order screens open it.
     */
    private PaymentActivity openPayment(String orderCode) {
        // Going through JSON gives an OrderModel with the fields of the stored order.
        OrderModel order = JSON.parseObject(server.store.find("orders", "orderCode", orderCode).toJSONString(), OrderModel.class);
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("mOrderModel", order);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static void confirm(PaymentActivity pay, int method) {
        pay.findViewById(method).performClick();
        // Pending work runs after the method is picked and again after confirming.
        idle();
        pay.findViewById(R.id.pay_confirm).performClick();
        idle();
    }

    private int status(String orderCode) {
        return server.store.find("orders", "orderCode", orderCode).getIntValue("orderStatus");
    }

    @Test
    public void aOneDayPassIsCheckedOutFromTheAlbums() {
        app.getSharedPreferences("NewbieGuide", 0).edit().putBoolean("Guide_Main_1", true).commit();
        // The guide flag and the camera permission are both set before StartActivity runs, and
        // MainActivity is then built from the intent StartActivity started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0).findViewById(R.id.buy_btn).performClick();
        idle();

        CheckOutActivity checkOut = next(CheckOutActivity.class);
        assertEquals("Lakeside Park", text(checkOut, R.id.location_tv));
        assertEquals(checkOut.getString(R.string.one_day_pass_card), text(checkOut, R.id.type_tv));
        assertEquals("PPANNA0000000001", text(checkOut, R.id.code_tv));
        assertEquals("¥ 50.00", text(checkOut, R.id.pay_price_tv));

        TextView notes = checkOut.findViewById(R.id.buy_notes_detail_tv);
        ((Spanned) notes.getText()).getSpans(0, notes.length(), ClickableSpan.class)[0].onClick(notes);
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals("https://web.shop-host.example/#/h5/service?lan=en", terms.getStringExtra("url"));

        checkOut.findViewById(R.id.pay_btn).performClick();
        OrderModel order = (OrderModel) next(PaymentActivity.class).getIntent().getSerializableExtra("mOrderModel");
        // Checking out creates a stored order with status 1 and a total of 50.
        assertEquals(1, status(order.getOrderCode()));
        assertEquals(50.0, server.store.find("orders", "orderCode", order.getOrderCode()).getDoubleValue("totalPrice"), 0);
    }

    @Test
    public void unpaidByAlipayTheOrderStaysUnpaidAndTheOrdersOpen() throws Exception {
        PaymentActivity pay = openPayment(UNPAID);
        // Confirm stays disabled until a payment method is picked.
        assertFalse(pay.findViewById(R.id.pay_confirm).isEnabled());
        confirm(pay, R.id.pay_alipay);
        // The payment result arrives asynchronously, so the test waits until the screen finishes
        // before reading the toast and the opened orders screen.
        waitFor(pay::isFinishing);
        assertEquals(pay.getString(R.string.pay_cancel), lastToast());
        assertEquals(OrderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, status(UNPAID));
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk")
    public void paidByAlipayTheOrderIsPaidAndTheAlbumsRefresh() throws Exception {
        PaidAlipay.store = server.store;
        List<Integer> albumEvents = new ArrayList<>();
        // Albums refreshes are caught as events on the AlbumsFragment channel; the test waits for
        // the first one.
        RxBus.get().register("AlbumsFragment", Integer.class).subscribe(albumEvents::add);
        PaymentActivity pay = openPayment(UNPAID);
        confirm(pay, R.id.pay_alipay);
        waitFor(() -> !albumEvents.isEmpty());
        assertEquals(pay.getString(R.string.pay_success), lastToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, status(UNPAID));
    }

    @Test
    @Config(shadows = UnknownAlipay.class, instrumentedPackages = "com.alipay.sdk")
    public void anUnknownAlipayAnswerEndsAsAnError() throws Exception {
        PaymentActivity pay = openPayment(UNPAID);
        confirm(pay, R.id.pay_alipay);
        waitFor(pay::isFinishing);
        assertEquals(pay.getString(R.string.pay_error), lastToast());
    }

    @Test
    public void weChatPayTellsThatWeChatIsMissing() {
        PaymentActivity pay = openPayment(UNPAID);
        confirm(pay, R.id.pay_wx);
        // Choosing WeChat only shows the not_found_wx toast, and the order keeps status 1.
        assertEquals(pay.getString(R.string.not_found_wx), lastToast());
        assertEquals(1, status(UNPAID));
    }

    @Test
    public void aCardIsPaidOnThePaymentPage() {
        PaymentActivity pay = openPayment(UNPAID);
        confirm(pay, R.id.pay_creditcard);
        // Card payment finishes this screen and opens a web page carrying the order code,
        // transCode, card type and access token.
        assertTrue(pay.isFinishing());
        WebViewActivity page = next(WebViewActivity.class);
        String url = shadowOf(((MyWebView) page.findViewById(R.id.web_view_settings)).getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://web.parkphoto.example/#/payment?orderCode=O1002&transCode=T1002&cardType=masterCard&access_token="));
    }

    @Test
    public void theOnlyWayToPayIsChosenAndAFailedRequestLeavesPayOn() {
        JSONObject order = server.store.find("orders", "orderCode", UNPAID);
        // With Alipay as the only allowed way, the other options are hidden and confirm is enabled
        // without a pick.
        order.put("payType", new JSONObject().fluentPut("alipay", true));
        PaymentActivity pay = openPayment(UNPAID);
        assertEquals(View.GONE, pay.findViewById(R.id.pay_wx).getVisibility());
        assertTrue(pay.findViewById(R.id.pay_confirm).isEnabled());

        // Removing the order from the store makes the payment request fail; confirm must stay
        // enabled and the screen must stay open.
        server.store.list("orders").remove(order);
        pay.findViewById(R.id.pay_confirm).performClick();
        idle();
        assertTrue(pay.findViewById(R.id.pay_confirm).isEnabled());
        assertFalse(pay.isFinishing());
    }
}
