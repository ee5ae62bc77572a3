/*
 * Drives the card screens of the Me tab, starting from the main screen. Screens opened by clicks
 * are built from the intents the app started: a card's list and detail with its deletion through a
 * confirm dialog, and the one-day pass list, detail and card picker. start keeps an
 * ActivityController, so a list can be paused and resumed to reload after a change, as it would
 * when the user returns to it. The server-side effects are checked in the fake server's store, and
 * one test builds the pass list directly from a prepared intent to test row reuse.
 */
package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaNex.R;
import com.welvaNex.activity.AlbumsDetailActivity;
import com.welvaNex.activity.AlbumsListActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.OneDayPassDetailActivity;
import com.welvaNex.activity.OneDayPassListActivity;
import com.welvaNex.activity.SelectAlbumsListActivity;
import com.welvaNex.mode.bean.BuyedCodesBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cards screens of the Me tab: a card's detail with its deletion, the one-day passes' rows, and
 * a one-day pass activated on a card.
 */
public class CardScreensTest extends CardsTest {

    /**
     * Opens the main screen and switches to the Me tab, idling so the tab's fragment has loaded.
     */
    private MainActivity openMeTab() {
        MainActivity main = openMain();
        main.findViewById(R.id.index_me_tv).performClick();
        idle();
        return main;
    }

    @Test
    public void aDeletedCardLeavesTheCardsScreenAndTheAlbumsTab() {
        MainActivity main = openMain();
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        // Position 2 must be scrolled into view and laid out before findViewByPosition can return
        // it.
        albums.scrollToPosition(2);
        idle();
        albums.getLayoutManager().findViewByPosition(2).findViewById(R.id.share_btn).performClick();
        main.findViewById(R.id.index_me_tv).performClick();
        idle();

        main.findViewById(R.id.me_albums_rl).performClick();
        // start is used rather than next, so this list can be paused and resumed after the
        // deletion.
        ActivityController<AlbumsListActivity> list = start(AlbumsListActivity.class);
        ListView rows = list.get().findViewById(R.id.albums_list_ll);
        assertEquals(3, rows.getAdapter().getCount());
        rows.getChildAt(0).findViewById(R.id.card_fl).performClick();
        AlbumsDetailActivity detail = next(AlbumsDetailActivity.class);
        assertEquals(ANNAS_CARD, ((TextView) detail.findViewById(R.id.card_code_tv)).getText().toString());

        detail.findViewById(R.id.delete_btn).performClick();
        idle();
        // The deletion waits for the confirm button of the dialog shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(text(R.string.delete_success), lastToast());
        assertTrue(detail.isFinishing());
        // Pausing and resuming the list reloads it, and the deleted card is gone.
        list.pause().resume();
        assertEquals(2, rows.getAdapter().getCount());

        // Resuming the main screen reloads the albums tab too, which then also drops the card.
        mainController.pause().resume();
        idle();
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_view).getVisibility());
    }

    @Test
    public void aOneDayPassIsActivatedOnTheChosenCard() {
        openMeTab().findViewById(R.id.me_one_day_pass_rl).performClick();
        ListView passes = next(OneDayPassListActivity.class).findViewById(R.id.albums_list_ll);
        // The pass rows load in the background, so idle runs before the first row is read.
        idle();
        passes.getChildAt(0).findViewById(R.id.card_fl).performClick();
        OneDayPassDetailActivity detail = next(OneDayPassDetailActivity.class);
        // The image view's tag holds the image load request. Its private "model" field is the
        // address requested, so the check reads it by reflection.
        assertEquals(server.url() + "/cards/pass-bag.png", ReflectionHelpers.getField(detail.findViewById(R.id.card_iv).getTag(), "model"));
        detail.findViewById(R.id.active_btn).performClick();
        SelectAlbumsListActivity select = next(SelectAlbumsListActivity.class);
        ListView cards = select.findViewById(R.id.albums_list_ll);
        idle();
        assertEquals(2, cards.getAdapter().getCount());

        select.findViewById(R.id.top_right_layout).performClick();
        // Confirming before any card is picked is refused with a toast.
        assertEquals(text(R.string.please_select), lastToast());

        // performItemClick marks row 0 as chosen, as a tap would.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        select.findViewById(R.id.top_right_layout).performClick();
        idle();
        assertEquals(text(R.string.active_code_success), lastToast());
        // The server store is checked directly: the pass now points at the chosen card, and a
        // photo of that card is marked paid.
        assertEquals(ANNAS_CARD, server.store.find("passes", "code", "ODPANNA000000001").getString("PPCode"));
        assertTrue(server.store.find("photos", "_id", "lake-02").getBooleanValue("isPaid"));
        next(MainActivity.class);
    }

    @Test
    public void aRecycledPassRowShowsItsUsedState() {
        BuyedCodesBean unused = new BuyedCodesBean();
        BuyedCodesBean used = new BuyedCodesBean();
        used.setActive(true);
        Intent intent = new Intent(app, OneDayPassListActivity.class).putExtra("getBuyedCodesCount", new ArrayList<>(Arrays.asList(unused, used)));
        ListView passes = Robolectric.buildActivity(OneDayPassListActivity.class, intent).setup().get().findViewById(R.id.albums_list_ll);
        // Row 0 is built first and then handed back as the reused view for row 1. The adapter must
        // therefore set the state of a recycled row from its own pass: the used pass shows its
        // state label with the used text.
        View row = passes.getAdapter().getView(1, passes.getAdapter().getView(0, null, passes), passes);
        assertEquals(View.VISIBLE, row.findViewById(R.id.state_tv).getVisibility());
        assertEquals(text(R.string.used), ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
    }
}
