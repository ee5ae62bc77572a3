/*
 * Runs the shop path against products, prices and mail locations held in the fake server's store:
 * from the product choice screen through the cart detail, the address form and the order summary,
 * up to PaymentActivity. Each test opens the choice screen for some cart photos with openCart,
 * adds products with plus and reads labels with text and row; scroll_right moves to the next
 * photo. Orders are checked both on screen and as the JSON the server stored under the order code
 * that PaymentActivity receives. Tests that change the store do so before the screens load.
 */
package com.welvaNex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvaNex.R;
import com.welvaNex.activity.PaymentActivity;
import com.welvaNex.activity.ShoppingCartAddressActivity;
import com.welvaNex.activity.ShoppingCartChoiceActivity;
import com.welvaNex.activity.ShoppingCartDetailActivity;
import com.welvaNex.activity.ShoppingSubmitOrderActivity;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;
import com.welvaNex.view.ShoppingCartProductBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Choosing products for the photos of the cart, the cart, the address and the order.
 */
public class CartTest extends ShopTest {

    @Test
    public void productsOfEachPhotoAreChosenAndCounted() {
        ShoppingCartChoiceActivity choice = openCart("harbour-01", "harbour-03");
        // The first photo offers no digital video; that product appears only on the second photo,
        // after scroll_right below.
        assertNull(row(choice, "Digital video"));
        plus(choice, "Digital photo", 2);
        assertEquals("1", text(choice, R.id.product_count));
        // The digital photo alone makes ¥5.00.
        assertEquals("¥ 5.00", text(choice, R.id.product_totalmoney));

        plus(choice, "Print 6x8", 2);
        // Choosing prints hides the digital photo row. The total of ¥20.00 equals the two prints
        // alone (2 × ¥10, as the detail test shows), so the hidden product no longer counts.
        assertEquals(View.GONE, row(choice, "Digital photo").getVisibility());
        assertEquals("2", text(choice, R.id.product_count));
        assertEquals("¥ 20.00", text(choice, R.id.product_totalmoney));

        choice.findViewById(R.id.scroll_right).performClick();
        // The second photo has no digital photo row at all.
        assertNull(row(choice, "Digital photo"));
        plus(choice, "Digital video", 1);
        // ¥20.00 for the prints plus ¥8.00 for the video gives ¥28.00.
        assertEquals("¥ 28.00", text(choice, R.id.product_totalmoney));

        choice.findViewById(R.id.pay_shoppingCart).performClick();
        // With products chosen, pay leads on to the detail screen; the reload test below shows
        // that with none it starts nothing.
        next(ShoppingCartDetailActivity.class);
    }

    @Test
    public void aOneDayPassHidesTheDigitalProducts() {
        ShoppingCartChoiceActivity choice = openCart("harbour-01", "harbour-02");
        plus(choice, "Digital photo", 1);
        plus(choice, "One-day pass", 1);
        assertEquals(View.GONE, row(choice, "Digital photo").getVisibility());
        // ¥50.00 is the price of the pass alone, the same amount the checkout test pays, so the
        // digital photo chosen first is dropped.
        assertEquals("¥ 50.00", text(choice, R.id.product_totalmoney));
        choice.findViewById(R.id.scroll_right).performClick();
        // The pass on the first photo also hides the digital photo and the pass itself on the
        // second photo.
        assertEquals(View.GONE, row(choice, "Digital photo").getVisibility());
        assertEquals(View.GONE, row(choice, "One-day pass").getVisibility());
    }

    @Test
    public void removingTheLastPhotoEmptiesTheCartAndClosesIt() {
        ShoppingCartChoiceActivity choice = openCart("harbour-01", "harbour-02");
        // Each round deletes one photo, and the app's cart shrinks from 2 to 1 to 0.
        for (int photos = 2; photos > 0; photos--) {
            choice.findViewById(R.id.delete_product).performClick();
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
            idle();
            assertEquals(photos - 1, app.getShoppingCart().size());
        }
        // Once its last photo is gone the screen finishes, and a choice screen opened with no
        // photos finishes at once.
        assertTrue(choice.isFinishing());
        assertTrue(openCart().isFinishing());
    }

    @Test
    public void productsOfferedForSeveralLocationsAtOnceReachEachPhoto() {
        JSONArray products = new JSONArray();
        for (Object product : server.store.list("products")) {
            // Only the products of park2 are kept.
            if ("park2".equals(((JSONObject) product).getString("siteId"))) products.add(product);
        }
        // One entry names two location ids joined by a comma; the test expects its products to
        // reach the second photo, so such an entry has to apply to each id it lists.
        server.route("/ai/product/getProductsByLocIds", request -> new JSONArray().fluentAdd(
                new JSONObject().fluentPut("locationId", "park2-pier,park2-tower").fluentPut("proList", products)));
        ShoppingCartChoiceActivity choice = openCart("harbour-01", "harbour-02");
        choice.findViewById(R.id.scroll_right).performClick();
        plus(choice, "Print 6x8", 1);
        assertEquals("1", text(choice, R.id.product_count));
    }

    @Test
    public void reloadingTheProductsStartsTheChoiceAfresh() {
        ShoppingCartChoiceActivity choice = openCart("harbour-01");
        plus(choice, "One-day pass", 1);
        // Reloading clears what was chosen: the count goes back to 0 and the digital photo row
        // shows again.
        choice.findViewById(R.id.requestData).performClick();
        idle();
        assertEquals("0", text(choice, R.id.product_count));
        assertEquals(View.VISIBLE, row(choice, "Digital photo").getVisibility());
        choice.findViewById(R.id.pay_shoppingCart).performClick();
        // With nothing chosen, pay starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rowsShownAgainReplaceTheOldOnes() {
        // The photo and products are turned from the store's JSON into the beans the screens use.
        Photos.PhotosBean photo = JSON.parseObject(server.store.find("photos", "_id", "harbour-01").toJSONString(), Photos.PhotosBean.class);
        List<ProductPhotoPlugBean> products = JSON.parseArray(server.store.list("products").toJSONString(), ProductPhotoPlugBean.class);
        LinearLayout rows = new LinearLayout(app);
        ShoppingCartProductBuilder builder = new ShoppingCartProductBuilder(app, rows, false, false);
        builder.showProduct(photo, products, null);
        // Showing the same photo twice must replace the rows, so getFirstItem is the counter of
        // the first row now in the layout, not one from the first call.
        builder.showProduct(photo, products, null);
        assertSame(rows.getChildAt(0).findViewById(R.id.counter), builder.getFirstItem());
    }

    /**
     * One photo with two 6x8 prints, taken on to the cart detail.
     */
    private ShoppingCartDetailActivity cartWithTwoPrints() {
        ShoppingCartChoiceActivity choice = openCart("harbour-01");
        plus(choice, "Print 6x8", 2);
        choice.findViewById(R.id.pay_shoppingCart).performClick();
        return next(ShoppingCartDetailActivity.class);
    }

    private static View firstLine(ShoppingCartDetailActivity detail) {
        // The first line shown in the detail list.
        return ((RecyclerView) detail.findViewById(R.id.rc_view)).getChildAt(0);
    }

    @Test
    public void printsPickedUpAtTheParkAreOrderedWithoutAddressOrPostage() {
        ShoppingCartDetailActivity detail = cartWithTwoPrints();
        View line = firstLine(detail);
        assertEquals("x2", text(line, R.id.item_productCount));
        // x2 at ¥20.00 means ¥10.00 a print.
        assertEquals("¥ 20.00", text(line, R.id.shoppingcart_detail_totalmoney));

        // Without a tap on the product logo the prints stay collected at the park: the order skips
        // the address form, hides postage and shows the card's pick-up counter.
        detail.findViewById(R.id.shoppingdetail_btn).performClick();
        ShoppingSubmitOrderActivity order = next(ShoppingSubmitOrderActivity.class);
        assertEquals(View.GONE, order.findViewById(R.id.post_body).getVisibility());
        assertEquals(card(CARD).getPickUpCounter(), text(order, R.id.shoppingOrder_counter));
        assertEquals("¥ 20.00", text(order, R.id.shoppingOrder_total));

        order.findViewById(R.id.submitOrder).performClick();
        idle();
        OrderModel model = (OrderModel) next(PaymentActivity.class).getIntent().getSerializableExtra("mOrderModel");
        JSONObject sent = server.store.find("orders", "orderCode", model.getOrderCode());
        // The stored order has a total of 20 and no logistics cost, and the model handed to
        // payment carries the same price.
        assertEquals(20.0, sent.getDoubleValue("totalPrice"), 0);
        assertEquals(0.0, sent.getDoubleValue("logisticsCost"), 0);
        assertEquals(20.0, model.getPrice().doubleValue(), 0);
    }

    @Test
    public void postedPrintsAskForTheAddressAndAddThePostage() {
        ShoppingCartDetailActivity detail = cartWithTwoPrints();
        // Tapping the product logo switches the line to posting, so continuing opens the address
        // form instead of the order.
        firstLine(detail).findViewById(R.id.item_productLogo).performClick();
        detail.findViewById(R.id.shoppingdetail_btn).performClick();
        ShoppingCartAddressActivity address = next(ShoppingCartAddressActivity.class);
        idle();
        Spinner country = address.findViewById(R.id.shoppingAddress_area);
        // The spinner holds the three countries that can be posted to.
        assertEquals(3, country.getCount());

        ((EditText) address.findViewById(R.id.shoppingAddress_name)).setText("Anna");
        // With only a name filled in, continuing starts nothing; focus moves to the street field,
        // which turns red.
        address.findViewById(R.id.shoppingAddress_btn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        EditText street = address.findViewById(R.id.shoppingAddress_addr);
        assertTrue(street.isFocused());
        assertEquals(R.drawable.all_radius_edittext_red, shadowOf(street.getBackground()).getCreatedFromResId());

        street.setText("1-2-3 Minato");
        ((EditText) address.findViewById(R.id.shoppingAddress_postcode)).setText("105-0011");
        ((EditText) address.findViewById(R.id.shoppingAddress_phone)).setText("+81 90 1234 5678");
        ((EditText) address.findViewById(R.id.shoppingAddress_email)).setText(USER);
        // Selects the third country, which is Japan.
        country.setSelection(2);
        address.findViewById(R.id.shoppingAddress_btn).performClick();
        ShoppingSubmitOrderActivity order = next(ShoppingSubmitOrderActivity.class);
        assertEquals("Japan", text(order, R.id.address_area));
        // Postage of ¥8.00 is added: 20 + 8 = ¥28.00, and the pick-up counter is hidden.
        assertEquals("¥ 8.00", text(order, R.id.shoppingOrder_post));
        assertEquals("¥ 28.00", text(order, R.id.shoppingOrder_total));
        assertFalse(order.findViewById(R.id.counter_body).isShown());

        order.findViewById(R.id.submitOrder).performClick();
        idle();
        OrderModel model = (OrderModel) next(PaymentActivity.class).getIntent().getSerializableExtra("mOrderModel");
        JSONObject sent = server.store.find("orders", "orderCode", model.getOrderCode());
        assertEquals(28.0, sent.getDoubleValue("totalPrice"), 0);
        assertEquals("Japan", sent.getJSONObject("deliveryInfo").getString("country"));
        // The stored order carries the country in deliveryInfo and pickUpType post on the first
        // product of its first item.
        assertEquals("post", sent.getJSONArray("orderItems").getJSONObject(0).getJSONArray("proList").getJSONObject(0).getString("pickUpType"));
    }

    @Test
    public void aProductWithoutPickUpTypeIsOrdered() {
        // The digital photo product loses its pickUpType before the cart loads, and the order must
        // still reach payment.
        server.store.find("products", "_id", "park2-digital-photo").remove("pickUpType");
        ShoppingCartChoiceActivity choice = openCart("harbour-01");
        plus(choice, "Digital photo", 1);
        choice.findViewById(R.id.pay_shoppingCart).performClick();
        ShoppingCartDetailActivity detail = next(ShoppingCartDetailActivity.class);
        assertEquals("x1", text(firstLine(detail), R.id.item_productCount));
        detail.findViewById(R.id.shoppingdetail_btn).performClick();
        next(ShoppingSubmitOrderActivity.class).findViewById(R.id.submitOrder).performClick();
        idle();
        next(PaymentActivity.class);
    }

    @Test
    public void withNoCountryToPostToTheAddressIsNotTaken() {
        // With no countries to post to, the spinner is empty, and even with every text field
        // filled in continuing starts nothing.
        server.store.list("mailLocations").clear();
        Intent intent = new Intent(app, ShoppingCartAddressActivity.class).putExtra("customerIdsBean", card(CARD));
        ShoppingCartAddressActivity address = Robolectric.buildActivity(ShoppingCartAddressActivity.class, intent).setup().get();
        idle();
        for (int id : new int[]{R.id.shoppingAddress_name, R.id.shoppingAddress_addr, R.id.shoppingAddress_postcode,
                R.id.shoppingAddress_phone, R.id.shoppingAddress_email}) {
            ((EditText) address.findViewById(id)).setText("x");
        }
        address.findViewById(R.id.shoppingAddress_btn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
