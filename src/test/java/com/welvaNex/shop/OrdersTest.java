/*
 * Checks the orders screen, the one-day pass list and detail reached from the Me tab of
 * MainActivity, and the terms screen. OrderActivity keeps its two order tabs in a ViewPager, and
 * tab() reaches their rows through the pager adapter's fragments. Data comes from the orders and
 * passes in the fake server store; some tests add a cloned record first so that the screen loads
 * with it. Row contents are read by view id from RecyclerView children or from views built by a
 * ListView adapter.
 */
package com.welvaNex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.R;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.OneDayPassDetailActivity;
import com.welvaNex.activity.OneDayPassListActivity;
import com.welvaNex.activity.OrderActivity;
import com.welvaNex.activity.PaymentActivity;
import com.welvaNex.activity.SelectAlbumsListActivity;
import com.welvaNex.activity.ShareDescriptionActivity;
import com.welvaNex.adapter.OrderDetailAdapter;
import com.welvaNex.adapter.OrderViewPagerAdapter;
import com.welvaNex.mode.bean.OrderModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's orders, one-day passes and the terms of use.
 */
public class OrdersTest extends ShopTest {

    private OrderActivity openOrders() {
        // The orders load after the screen starts, so pending work runs before the tabs are read.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        idle();
        return orders;
    }

    /**
     * The order rows of the tab: 0 paid, 1 the others.
     */
    private static RecyclerView tab(OrderActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.my_order_viewpager);
        // The fragment's view exists only once setup has created the pager's pages.
        return ((OrderViewPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void paidAndOtherOrdersAreShownInTheirTabsNewestFirst() {
        JSONObject older = (JSONObject) server.store.find("orders", "orderCode", "O1001").clone();
        // A copy of O1001 becomes O1000, with status 4 and a creation time that sorts it after
        // O1002.
        server.store.list("orders").add(older.fluentPut("orderCode", "O1000").fluentPut("orderStatus", 4).fluentPut("createdOn", 1546300800000L));
        OrderActivity orders = openOrders();

        View paid = tab(orders, 0).getChildAt(0);
        // The paid tab holds only O1001, so the status 4 copy is listed in the other tab.
        assertEquals(1, tab(orders, 0).getAdapter().getItemCount());
        assertEquals("O1001", text(paid, R.id.set_order_id));
        assertEquals(orders.getString(R.string.order_status_success), text(paid, R.id.set_order_status));
        // Only the date part of the time is compared.
        assertTrue(text(paid, R.id.set_order_time).startsWith("2019-05-12 "));
        // A paid order that is not posted shows no postage section.
        assertEquals(View.GONE, paid.findViewById(R.id.post_body).getVisibility());

        View unpaid = tab(orders, 1).getChildAt(0);
        assertEquals("O1002", text(unpaid, R.id.set_order_id));
        // O1000 comes after O1002 in the adapter's data: newest first.
        assertEquals("O1000", ((OrderDetailAdapter) tab(orders, 1).getAdapter()).getData().get(1).getOrderCode());
        assertEquals(orders.getString(R.string.order_status_unpaid), text(unpaid, R.id.set_order_status));
        assertEquals("CNY 8.00", text(unpaid, R.id.set_order_postMoney));
        // The postage and the total use different formats: two decimals against one.
        assertEquals("CNY 58.0", text(unpaid, R.id.set_order_totalMoney));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_pay).getVisibility());
        ViewGroup products = unpaid.findViewById(R.id.order_photo_body);
        // The second product row of the order shows its price.
        assertEquals("¥ 30.00", text(products.getChildAt(1), R.id.order_product_price));
    }

    @Test
    public void anUnpaidOrderIsPaidAgainCopiedOrDeleted() {
        OrderActivity orders = openOrders();
        View unpaid = tab(orders, 1).getChildAt(0);
        unpaid.findViewById(R.id.order_pay).performClick();
        OrderModel order = (OrderModel) next(PaymentActivity.class).getIntent().getSerializableExtra("mOrderModel");
        // Paying again hands PaymentActivity the stored order, transCode included.
        assertEquals("T1002", order.getTransCode());

        idle();
        // Tapping the order id copies it to the clipboard.
        unpaid.findViewById(R.id.set_order_id).performClick();
        assertEquals("O1002", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        idle();
        unpaid.findViewById(R.id.order_delete).performClick();
        // The order is deleted only through the dialog, by its second button; it then goes from
        // the server and from the tab.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        idle();
        assertNull(server.store.find("orders", "orderCode", "O1002"));
        assertEquals(0, tab(orders, 1).getAdapter().getItemCount());
    }

    @Test
    public void thePassesOfTheMeTabShowTheirStateAndAnUnusedOneIsUsedOnACard() {
        JSONObject unused = server.store.find("passes", "owner", USER);
        // A copy of the unused pass is made active and bound, so the list holds the unused pass at
        // 0 and the used one at 1.
        server.store.list("passes").add(((JSONObject) unused.clone()).fluentPut("code", "ODPANNA000000002").fluentPut("active", true)
                .fluentPut("PPCode", "PPANNA0000000001").fluentPut("bindOn", "2019.05.12"));
        // The Guide_Main_1 flag is set before MainActivity starts.
        app.getSharedPreferences("NewbieGuide", 0).edit().putBoolean("Guide_Main_1", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_me_tv).performClick();
        idle();
        main.findViewById(R.id.me_one_day_pass_rl).performClick();
        OneDayPassListActivity list = next(OneDayPassListActivity.class);

        ListView cards = list.findViewById(R.id.albums_list_ll);
        // A null convertView makes the adapter build a new row.
        View used = cards.getAdapter().getView(1, null, cards);
        assertEquals(list.getString(R.string.used), text(used, R.id.state_tv));
        assertEquals(View.VISIBLE, used.findViewById(R.id.state_tv).getVisibility());
        cards.getAdapter().getView(1, null, cards).findViewById(R.id.card_fl).performClick();
        OneDayPassDetailActivity detail = next(OneDayPassDetailActivity.class);
        assertEquals("PPANNA0000000001", text(detail, R.id.bind_code_no_tv));
        // A used pass shows its bind code and no activate button.
        assertEquals(View.GONE, detail.findViewById(R.id.active_btn).getVisibility());

        cards.getAdapter().getView(0, null, cards).findViewById(R.id.card_fl).performClick();
        detail = next(OneDayPassDetailActivity.class);
        assertEquals(unused.getString("expiredOn"), text(detail, R.id.expire_date_tv));
        // Activating an unused pass opens SelectAlbumsListActivity with the pass code as
        // oneDayPassCode.
        detail.findViewById(R.id.active_btn).performClick();
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectAlbumsListActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(unused.getString("code"), select.getStringExtra("oneDayPassCode"));
    }

    @Test
    public void theTermsOfUseShowTheirText() {
        ShareDescriptionActivity terms = Robolectric.buildActivity(ShareDescriptionActivity.class).setup().get();
        // The screen shows the use_condition title and the usage conditions text.
        assertEquals(terms.getString(R.string.use_condition), text(terms, R.id.top_title_tv));
        assertEquals(terms.getString(R.string.shop_usage_conditions), text(terms, R.id.content_tv));
    }
}
