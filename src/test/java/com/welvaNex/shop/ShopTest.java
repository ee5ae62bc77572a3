/*
 * Base for the shop tests. Before each test it sets three guide flags in the NewbieGuide
 * preferences and logs in USER. Its helpers load the seeded card and photos from the server store,
 * open the cart screen with them, and read or click views on that screen. openCart comes first,
 * since row, plus and text search the views of the activity it returns.
 */
package com.welvaNex.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvaNex.AppTest;
import com.welvaNex.R;
import com.welvaNex.activity.ShoppingCartChoiceActivity;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.Photos;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the shop tests: anna, logged in, with the seeded card of the park that sells prints.
 */
public abstract class ShopTest extends AppTest {
    static final String USER = "anna@example.com";
    static final String CARD = "PPSHOP0000000004";

    @Before
    public void guidesSeen() {
        // commit() writes synchronously, so the flags are stored before any screen reads them.
        app.getSharedPreferences("NewbieGuide", 0).edit().putBoolean("Guide_Shopping", true)
                .putBoolean("Guide_Photos_Shopping", true).putBoolean("Guide_Shoppingdetail_98", true).commit();
        logIn(USER);
    }

    CardModel.CustomerIdsBean card(String code) {
        // The stored record goes through a JSON string so that it parses into the app's own bean
        // type.
        return JSON.parseObject(server.store.find("cards", "code", code).toJSONString(), CardModel.CustomerIdsBean.class);
    }

    /**
     * The cart screen as the photo screens open it: the chosen photos in MyApp, the card in the extras.
     */
    ShoppingCartChoiceActivity openCart(String... photoIds) {
        // Photos are looked up by _id in the order given. The list is set on the application
        // before the activity is built, so it is in place when setup() drives the activity's
        // creation.
        List<Photos.PhotosBean> cart = new ArrayList<>();
        for (String id : photoIds) {
            cart.add(JSON.parseObject(server.store.find("photos", "_id", id).toJSONString(), Photos.PhotosBean.class));
        }
        app.setShoppingCart(cart);
        Intent intent = new Intent(app, ShoppingCartChoiceActivity.class).putExtra("customerIdsBean", card(CARD));
        ShoppingCartChoiceActivity choice = Robolectric.buildActivity(ShoppingCartChoiceActivity.class, intent).setup().get();
        idle();
        return choice;
    }

    /**
     * The product row of that name on the cart screen, null when none is there.
     */
    static View row(Activity activity, String name) {
        ViewGroup rows = activity.findViewById(R.id.product_content);
        // Children without a productitem_name view are skipped, and the first row whose name
        // matches wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView proName = rows.getChildAt(i).findViewById(R.id.productitem_name);
            if (proName != null && proName.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static void plus(Activity activity, String name, int times) {
        for (int i = 0; i < times; i++) {
            // The row is looked up again for each click; a name with no row ends in a
            // NullPointerException.
            row(activity, name).findViewById(R.id.counter_plus).performClick();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
