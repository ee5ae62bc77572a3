/*
 * Exercises the albums tab against the fake server's card store. Each test edits the stored cards,
 * opens the main screen through the inherited openMain, then acts on the first card row that
 * firstCard finds and checks what the app shows, starts or sends. Clicks that launch screens are
 * caught with next, toasts with lastToast, and background work is flushed with idle or waitFor
 * before each assertion. drag fakes a finger gesture, so one touch path serves both turning a card
 * and pulling the list down.
 */
package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.R;
import com.welvaNex.activity.CheckOutActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.OrderModel;

import org.junit.Test;

/**
 * The albums tab: the user's cards, each opening its photos, showing its QR code and sharing its
 * page.
 */
public class AlbumsTest extends CardsTest {

    /**
     * Asks the layout manager for the row at adapter position 0. findViewByPosition returns null
     * for a row that is not laid out, so this is only called after openMain has idled the list.
     */
    private View firstCard(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void theListShowsTheUsersCardsAndACardOpensItsPhotos() {
        View card = firstCard(openMain());
        assertEquals("Lakeside Park", ((TextView) card.findViewById(R.id.card_name_tv)).getText().toString());
        assertEquals(ANNAS_CARD, ((TextView) card.findViewById(R.id.card_code_tv)).getText().toString());

        // A click on the front face opens the photo screen for that card.
        card.findViewById(R.id.front_view).performClick();
        PhotoActivity photos = next(PhotoActivity.class);
        // The card reaches the photo screen as a serializable extra under "customerIdsBean", and
        // its code must match the first seeded card.
        assertEquals(ANNAS_CARD, ((CardModel.CustomerIdsBean) photos.getIntent().getSerializableExtra("customerIdsBean")).getCode());
    }

    @Test
    public void withoutCardsThePlaceholderShowsAndATapLoadsAgain() {
        // Clearing the owner of every stored card leaves the user with no cards, so the list opens
        // empty and the placeholder shows.
        for (Object card : server.store.list("cards")) {
            ((JSONObject) card).put("owner", null);
        }
        MainActivity main = openMain();
        View placeholder = main.findViewById(R.id.default_rl);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // Giving one card back to the user before the tap means the reload finds it, so the
        // placeholder hides and the refresh layout takes its place.
        server.store.find("cards", "code", ANNAS_CARD).put("owner", "anna@example.com");
        placeholder.performClick();
        idle();
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_view).getVisibility());
    }

    @Test
    public void theQrButtonShowsTheCardsCodeAsAQrCode() throws Exception {
        View card = firstCard(openMain());
        card.findViewById(R.id.qr_iv).performClick();
        ImageView qr = card.findViewById(R.id.qr_code_iv);
        // The QR bitmap is set some time after the click, so waitFor polls until the image view
        // has a drawable.
        waitFor(() -> qr.getDrawable() != null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.share_rl).getVisibility());
        // read decodes the shown bitmap with the QR reader, so the check is on the encoded text,
        // not on the pixels.
        assertEquals(ANNAS_CARD, read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void theBackOfACardSharesItsPage() {
        View card = firstCard(openMain());
        // The share button turns the card to its back, where the share icons become shown.
        card.findViewById(R.id.share_btn).performClick();
        View back = card.findViewById(R.id.share_weixin_iv);
        assertTrue(back.isShown());

        back.performClick();
        // Tapping this first icon ends in the not-found toast rather than in a started screen.
        assertEquals(text(R.string.not_found_wx), lastToast());

        card.findViewById(R.id.share_more_iv).performClick();
        // The generic share goes through a chooser, and the real share intent is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://web.parkphoto.example/share/" + ANNAS_CARD, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theBuyButtonOrdersTheCardsOneDayPassUnlessItIsSoldOnlyInThePark() {
        // Marks another stored card as sold only in the park. It is the one at list position 1,
        // which the second click uses.
        server.store.find("cards", "code", "PPLAKE0000000003").put("offlineOnly", true);
        MainActivity main = openMain();
        firstCard(main).findViewById(R.id.buy_btn).performClick();
        idle();
        // The order reaches the checkout screen as a serializable extra under "orderModel". Its
        // first virtual product carries the clicked card's code.
        OrderModel order = (OrderModel) next(CheckOutActivity.class).getIntent().getSerializableExtra("orderModel");
        assertEquals(ANNAS_CARD, order.getProductList().getVirtual().get(0).getPPCode());
        assertEquals(1, order.getProductList().getVirtual().get(0).getType());

        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Scrolling and idling first is needed, because findViewByPosition returns null for a row
        // that has not been laid out.
        list.scrollToPosition(1);
        idle();
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.buy_btn).performClick();
        idle();
        assertEquals(text(R.string.only_offline_buy), lastToast());
    }

    @Test
    public void aSidewaysDragTurnsTheCardAndAPullDownLoadsTheListAgain() {
        MainActivity main = openMain();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_view);
        // A 40 pixel sideways drag with no vertical travel turns the first card, so its back icon
        // shows and no refresh starts.
        drag(refresh, 40, 0);
        assertTrue(firstCard(main).findViewById(R.id.share_more_iv).isShown());
        assertFalse(refresh.isRefreshing());

        // Releasing one card before the pull means the reload should return two rows instead of
        // the three seeded ones.
        server.store.find("cards", "code", ANNAS_CARD).put("owner", null);
        // A 300 pixel downward drag is enough to start the refresh spinner.
        drag(refresh, 0, 300);
        assertTrue(refresh.isRefreshing());
        // what the spinner calls once it has reached its place
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentByTag("AlbumsFragment")).onRefresh();
        idle();
        assertFalse(refresh.isRefreshing());
        // The three seeded cards minus the released one leave two rows.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Sends one down event, ten evenly spaced moves and an up event, all sharing the down time.
     * For example, dx 40 moves x by 4 pixels per step, from 100 to 140, while dy 300 moves y by 30
     * per step to 400. Moves are 10 ms apart and the up event comes at 120 ms. Each step is
     * computed as dx * step / 10f, so partial pixels are kept.
     */
    private static void drag(View view, int dx, int dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100 + dx * step / 10f, 100 + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }
}
